package ru.sylevex.moneywallet.Reports.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import java.io.File
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ReportsActivity

/**
 * Отображает кастомизированные пользователем отчеты
 */
class ReportWidget: AppWidgetProvider()
{
    /**
     * Вызывается при реагировании на любое широковещательное сообщение,
     * полученное в приложении-виджете
     * @param context Контекст, в котором происходит выполнение
     * @param intent Объект, представляющий сообщение
     */
    override fun onReceive(context: Context?, intent: Intent?)
    {
        val widgetManager = AppWidgetManager.getInstance(context)
        // Every instance of this provider is redrawn here, not only the one named in the extra.
        if (intent!!.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        {
            val widgetIds = widgetManager.getAppWidgetIds(ComponentName(context!!, javaClass))
            for (widgetId in widgetIds)
                updateAppWidget(context, widgetManager, widgetId)
        }
        super.onReceive(context, intent)
    }

    /**
     * Вызывается системой в зависимости от настроек обновления, задаваемых объектом AppWidgetProviderInfo
     * @param context Контекст, в котором происходит выполнение
     * @param widgetManager Объект, связывающий экземпляр виджета и его приложение-виджет
     * @param widgetIds Массив ID одного или нескольких виджетов, которые требуют обновления
     */
    override fun onUpdate(context: Context?, widgetManager: AppWidgetManager?, widgetIds: IntArray?)
    {
        for (widgetId in widgetIds!!)
            updateAppWidget(context!!, widgetManager!!, widgetId)
    }

    /**
     * Вызывается в ответ на сообщение APPWIDGET_DELETED
     * @param context Контекст, в котором происходит выполнение
     * @param widgetIds Массив ID одного или нескольких виджетов, которые удаляются
     */
    override fun onDeleted(context: Context?, widgetIds : IntArray?)
    {
        for (widgetId in widgetIds!!)
            // This removes the stored settings for each deleted widget.
            ReportWidgetConfigureActivity.remove(context!!, widgetId)
        super.onDeleted(context, widgetIds)
    }

    /**
     * Вызывается, когда виджет изменяет размеры
     * @param context Контекст, в котором происходит выполнение
     * @param widgetManager Объект, связывающий экземпляр виджета и его приложение-виджет
     * @param widgetId ID изменяемого виджета
     * @param newOptions Новые размеры виджета
     */
    override fun onAppWidgetOptionsChanged(context: Context?, widgetManager: AppWidgetManager?,
                                           widgetId: Int, newOptions: Bundle?)
    {
        // The new maximum size is saved before the update is started, so the worker renders the
        // image at that size.
        ReportWidgetConfigureActivity.save(context!!, widgetId,
            newOptions!!.getInt("appWidgetMaxWidth"), newOptions.getInt("appWidgetMaxHeight"))
        ReportWidgetConfigureActivity.launchReportUpdater(context, widgetId)
        super.onAppWidgetOptionsChanged(context, widgetManager, widgetId, newOptions)
    }

    /**
     * Вызывается, когда удаляется последний экземпляр виджета и виджет отключается
     * @param context Контекст, в котором происходит выполнение
     */
    override fun onDisabled(context: Context?)
    {
        // Once the last instance is removed, all stored widget preferences are deleted.
        ReportWidgetConfigureActivity.removePreferences(context!!)
    }

    /**
     * Вспомогательная функция, которая обновляет изображение виджета
     * @param context Контекст, в котором происходит выполнение
     * @param widgetManager Объект, связывающий экземпляр виджета и его приложение-виджет
     * @param widgetId ID обновляемого виджета
     */
    private fun updateAppWidget(context: Context, widgetManager: AppWidgetManager, widgetId: Int)
    {
        val views = RemoteViews(context.packageName, R.layout.report_widget)
        val presenter = ReportWidgetConfigureActivity.load(context, widgetId)
        // An unconfigured widget keeps the layout's default title and image, but its buttons are
        // still wired.
        if (presenter != null)
        {
            views.setTextViewText(R.id.report_widget_title, presenter.name)
            val imgFile = File(context.filesDir,"$widgetId.png")
            if (imgFile.exists())
            {
                // This is null if the file cannot be decoded.
                val myBitmap = BitmapFactory.decodeFile(imgFile.path)
                views.setImageViewBitmap(R.id.report_widget_image, myBitmap)
            }
        }

        // Получаем интент Конфигурационного Активити и делаем доступными кнопку "Настройки"
        val confIntent = Intent(context, ReportWidgetConfigureActivity::class.java)
        confIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // FLAG_IMMUTABLE exists from API 23 on. The request code is the widget ID, so each
        // instance keeps its own PendingIntent and its own widget ID extra.
        val reqCode = if (Build.VERSION.SDK_INT < 23) 0 else PendingIntent.FLAG_IMMUTABLE
        val pendingConfIntent = PendingIntent.getActivity(context, widgetId, confIntent, reqCode)
        views.setViewVisibility(R.id.report_widget_configure, View.VISIBLE)
        views.setOnClickPendingIntent(R.id.report_widget_configure, pendingConfIntent)

        // Получаем интент Активити отчета
        val activityIntent = Intent(context, ReportsActivity ::class.java)
        activityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val reqCode2 = if (Build.VERSION.SDK_INT < 23) 0 else PendingIntent.FLAG_IMMUTABLE
        // This matches the configure intent but targets another activity, so the two
        // PendingIntents do not replace each other.
        val activityPendingIntent = PendingIntent.getActivity(context, widgetId, activityIntent, reqCode2)
        views.setOnClickPendingIntent(R.id.layout, activityPendingIntent)

        // Выполняем обновление через виджет-менеджер
        widgetManager.updateAppWidget(widgetId, views)
    }
}
