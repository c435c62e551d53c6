/*
 * Supplies the rows of the balance widget's list for one widget id. onDataSetChanged reloads the
 * configured accounts and their currencies from the database into two in-memory collections.
 * getViewAt then turns each cached account into a row with an image, a name, a formatted balance
 * and click intents. onDestroy empties both collections.
 */
package ru.sylevex.moneywallet.accountsWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.accounts.AccountDetailsActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Currency

class AccountsWidgetServiceFactory(private val context: Context, intent: Intent): RemoteViewsService.RemoteViewsFactory {
    /**
     * Read once from the service intent; INVALID_APPWIDGET_ID is used when the extra is absent.
     */
    private var appWidgetId: Int = 0
    private var accounts = mutableListOf<Account?>()
    /**
     * Keyed by currency id so that rows sharing a currency reuse one Currency.
     */
    private var currencies = mutableMapOf<UUID, Currency>()
    init {
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    }
    override fun onCreate() {
    }

    /**
     * Called after notifyAppWidgetViewDataChanged; the list framework runs it off the main thread,
     * so the synchronous database reads in refreshList are allowed.
     */
    override fun onDataSetChanged() {
        refreshList()
    }

    override fun onDestroy() {
        accounts.clear()
        currencies.clear()
    }

    override fun getCount(): Int {
        return accounts.size
    }

    override fun getViewAt(position: Int): RemoteViews? {
        val item = RemoteViews(context.packageName, R.layout.accounts_balance_widget_item)
        updateItem(item, position)
        val fillInIntent = Intent()
        // The fill-in intent is merged into the provider's template PendingIntent, so a tap opens
        // AccountDetailsActivity for this account.
        fillInIntent.putUUID(AccountDetailsActivity.EXTRA_ACCOUNT_ID, accounts[position]!!.id)
        item.setOnClickFillInIntent(R.id.widget_item_layout, fillInIntent)
        return item
    }

    override fun getLoadingView(): RemoteViews? {
        return RemoteViews(context.packageName, R.layout.accounts_balance_widget_loading)
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are just positions, so reordering the accounts changes which id a row has even though
     * hasStableIds reports true.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    private fun updateItem(remoteViews: RemoteViews, position: Int) {
        // Positions outside the cached list leave the row layout unfilled.
        if (position < 0 || position >= accounts.size) return
        val account = accounts[position]
        account?.let {
            if (account.image != null) {
                // Any failure while decoding the custom image falls back to the icon for the
                // account type.
                try {
                    remoteViews.setImageViewBitmap(R.id.account_image, decodeSampledBitmapFromResource(account.image!!,100, 100))
                } catch (t: Throwable) {
                    remoteViews.setImageViewResource(R.id.account_image, getImageResource(account.type))
                }
            } else {
                remoteViews.setImageViewResource(R.id.account_image, getImageResource(account.type))
            }
            remoteViews.setTextViewText(R.id.account_name, account.name)
            val accountCurrency = currencies[account.currencyId]
            // Sets the user's decimal preference on the cached Currency before formatting.
            accountCurrency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(context)
            var balance = account.balance
            if (balance == null)
                balance = BigDecimal.ZERO
            // A null balance counts as zero. Without a loaded currency, the plain BigDecimal
            // string is shown, for example "12.50".
            val balanceStr: String = accountCurrency?.amountToText(balance) ?: balance.toString()
            remoteViews.setTextViewText(R.id.account_balance, balanceStr)
            val fillInIntent = Intent(context, AccountDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putUUID(AccountDetailsActivity.EXTRA_ACCOUNT_ID, account.id)
            fillInIntent.putExtras(bundle)
            // Putting the intent into its data URI makes each account's intent differ under
            // filterEquals, so the shared request code 0 still gives each row its own
            // PendingIntent.
            fillInIntent.data = Uri.parse(fillInIntent.toUri(Intent.URI_INTENT_SCHEME))

            val configurePendingIntent = PendingIntent.getActivity(context, 0, fillInIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
            remoteViews.setOnClickPendingIntent(R.id.widget_item_layout, configurePendingIntent)
        }
    }

    /**
     * Keeps the widget's stored order of account ids and skips ids with no account in the
     * database. The !! on the currency lookup throws if an account's currency is missing.
     */
    private fun refreshList() {
        accounts.clear()
        currencies.clear()
        val database = MoneyWalletDatabase.createInstance(context)
        val accountsVal = AccountsBalanceWidgetConfigureActivity.loadAccounts(context, appWidgetId)
        val loadedAccounts = mutableListOf<Account>()
        for (accountId: UUID in accountsVal) {
            val account = database.accountDao[accountId] ?: continue
            loadedAccounts.add(account)
        }
        loadedAccounts.forEach { account ->
            accounts.add(account)
            currencies[account.currencyId] = database.currencyDao[account.currencyId]!!
        }
        // The database instance is opened for each refresh and closed once both collections are
        // filled.
        database.close()
    }
}
