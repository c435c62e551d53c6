/*
 * Hands the widget's list adapter a new AccountsWidgetServiceFactory for each requesting intent.
 */
package ru.sylevex.moneywallet.accountsWidget

import android.content.Intent
import android.widget.RemoteViewsService

class AccountsWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return AccountsWidgetServiceFactory(applicationContext, intent!!)
    }
}
