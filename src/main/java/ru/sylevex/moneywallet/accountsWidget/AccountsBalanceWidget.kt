/*
 * Builds and refreshes the home-screen widget that lists account balances, one RemoteViews layout
 * per widget id. Each update binds the list to AccountsWidgetService, which supplies the rows. It
 * also sets a click template that opens AccountDetailsActivity, a configure button and a
 * background colour taken from AccountsBalanceWidgetConfigureActivity. Deleting widgets or
 * removing the last one clears the stored per-widget settings.
 */
package ru.sylevex.moneywallet.accountsWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.accounts.AccountDetailsActivity

/**
 * Implementation of App Widget functionality.
 */
class AccountsBalanceWidget : AppWidgetProvider() {
    /**
     * On an update broadcast, every widget of this provider first gets its list data invalidated
     * and its views rebuilt; super.onReceive then dispatches the same broadcast to the lifecycle
     * callbacks below.
     */
    override fun onReceive(context: Context?, intent: android.content.Intent?) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        if (intent!!.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context!!, javaClass))
            // Invalidating the list makes each widget's factory run onDataSetChanged and reload
            // accounts from the database.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.accounts_list)
            for (appWidgetId in appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId)
            }
        }
        super.onReceive(context, intent)
    }
    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        appWidgetIds!!.forEach { appWidgetId ->
            updateAppWidget(context!!, appWidgetManager!!, appWidgetId)
        }
    }

    /**
     * Only the deleted widgets lose their settings; the others keep theirs.
     */
    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds!!.forEach { appWidgetId ->
            AccountsBalanceWidgetConfigureActivity.deletePreferences(context!!, appWidgetId)
        }
    }

    override fun onEnabled(context: Context?) {

    }

    /**
     * Runs when the last widget of this provider is removed, so all stored widget settings are
     * cleared.
     */
    override fun onDisabled(context: Context?) {
        AccountsBalanceWidgetConfigureActivity.removePreferences(context!!)
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val intent = android.content.Intent(context, AccountsWidgetService::class.java)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Intent.filterEquals ignores extras, so copying the intent into its data URI keeps each
        // widget's service intent distinct and gives each widget id its own factory.
        intent.data = Uri.parse(intent.toUri(android.content.Intent.URI_INTENT_SCHEME))

        val views = RemoteViews(context.packageName, R.layout.accounts_balance_widget)
        views.setRemoteAdapter(R.id.accounts_list, intent)
        val appIntent = Intent(context, AccountDetailsActivity::class.java)

        // Request code 0 means all widgets share one template PendingIntent; each row's fill-in
        // intent supplies the account id.
        val pIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        views.setPendingIntentTemplate(R.id.accounts_list, pIntent)
        // The empty view is shown whenever the factory reports zero rows.
        views.setEmptyView(R.id.accounts_list, R.id.empty_view)

        val configureIntent = android.content.Intent(context, AccountsBalanceWidgetConfigureActivity::class.java)
        configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The data URI comes from the service intent, which carries the widget id, and the request
        // code is appWidgetId, so each widget gets its own configure PendingIntent.
        configureIntent.data = Uri.parse(intent.toUri(android.content.Intent.URI_INTENT_SCHEME))
        val configurePendingIntent = PendingIntent.getActivity(context, appWidgetId, configureIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        views.setOnClickPendingIntent(R.id.accounts_widget_configure, configurePendingIntent)

        // Calls setBackgroundColor on the root layout with this widget's stored colour.
        views.setInt(R.id.layout, "setBackgroundColor", AccountsBalanceWidgetConfigureActivity.loadBackgroundColor(context, appWidgetId))

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
