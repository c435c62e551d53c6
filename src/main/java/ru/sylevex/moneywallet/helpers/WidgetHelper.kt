/*
 * Asks home-screen widgets to refresh themselves. Balance widgets get the standard app-widget
 * update broadcast sent to their provider, either for all placed instances at once or for one
 * given id. Report widgets are refreshed one by one through their configure activity's updater. A
 * null context makes either entry point return without doing anything.
 */
package ru.sylevex.moneywallet.helpers

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import kotlin.jvm.JvmStatic
import ru.sylevex.moneywallet.Reports.widget.ReportWidget
import ru.sylevex.moneywallet.Reports.widget.ReportWidgetConfigureActivity
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidget

object WidgetHelper {

    /**
     * Обновление состояния всех виджетов. Он те, которые из реестра, т.е. можно прикалывать к
     * рабочему столу.
     * @param context
     */
    @JvmStatic
    fun updateAllWidgets(context: Context?) {
        if (context == null) return

        // список для AccountsBalanceWidget
        AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, AccountsBalanceWidget::class.java))
            .takeIf { it.isNotEmpty() }
            ?.also {
                // One broadcast carries every placed balance widget id; the takeIf step skips the
                // broadcast entirely when none are placed.
                val intent = Intent(context, AccountsBalanceWidget::class.java).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, it)

                }
                context.sendBroadcast(intent)
            }

        // список для ReportWidget
        AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, ReportWidget::class.java))
            .forEach{ widgetId ->
                ReportWidgetConfigureActivity.launchReportUpdater(context, widgetId)
            }
    }

    /**
     * Обновление виджета с балансом по счетам {@see AccountsBalanceWidget}
     *
     * @param context
     * @param widgetId - для {@see AppWidgetManager.EXTRA_APPWIDGET_ID}
     */
    @JvmStatic
    fun updateAccountsBalanceWidget(context: Context?, widgetId: Int) {
        if (context == null) return
        val intent = Intent(context, AccountsBalanceWidget::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // Unlike the bulk refresh above, this puts a single id under EXTRA_APPWIDGET_ID rather
            // than an id array under EXTRA_APPWIDGET_IDS.
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        }
        context.sendBroadcast(intent)
    }
}
