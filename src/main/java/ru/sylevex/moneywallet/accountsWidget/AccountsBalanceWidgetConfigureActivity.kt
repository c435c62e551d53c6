/*
 * Runs the setup screen for an accounts-balance widget, identified by the widget id passed in the
 * launching intent. It collects all accounts from the database, shows each with a formatted
 * balance and a checkbox, and keeps the checked state in Item objects owned by ItemsListAdapter.
 * Choosing save copies the checked account ids into SharedPreferences, asks WidgetHelper to
 * refresh that widget and returns RESULT_OK. The colour action stores a background colour straight
 * away. The companion object defines the per-widget preference keys and offers load, save and
 * delete helpers for them.
 */
package ru.sylevex.moneywallet.accountsWidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.databinding.AccountsBalanceWidgetConfigureBinding
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.helpers.AppLanguageHelper
import ru.sylevex.moneywallet.helpers.AppThemeHelper
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.models.Account

/**
 * The configuration screen for the [AccountsBalanceWidget] AppWidget.
 */
class AccountsBalanceWidgetConfigureActivity : AppCompatActivity(), ColorPickerDialogListener {
    /**
     * Filled by the appComponent.inject call in onCreate, which must run before updateView queries
     * the DAO.
     */
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase
    lateinit var binding: AccountsBalanceWidgetConfigureBinding
    /**
     * Stays INVALID until read from the intent; every preference key built by the companion
     * helpers includes this id.
     */
    private var mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Replaced on every emission of the account flow; the save handler dereferences it with !!, so
     * it relies on the list having loaded at least once.
     */
    private var myItemsListAdapter: ItemsListAdapter? = null
    private lateinit var mAccounts: List<AccountWithCurrency>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as App).appComponent.inject(this)
        AppThemeHelper.changeTheme(this)
        AppLanguageHelper.changeLanguage(this)

        // Set before anything else, so finishing early or pressing back reports cancellation and
        // the host drops the half-placed widget.
        setResult(RESULT_CANCELED)

        binding = AccountsBalanceWidgetConfigureBinding.inflate(
            layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.widget_accounts_title)

        // A null intent, missing extras or a missing key all collapse to INVALID_APPWIDGET_ID.
        mAppWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        updateView()
    }

    /**
     * The preview and the stored colour change at once, independent of save, so a colour picked
     * before backing out remains stored for this widget id.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        binding.appwidgetList.setBackgroundColor(color)
        saveBackgroundColor(
            this@AccountsBalanceWidgetConfigureActivity,
            mAppWidgetId,
            color
        )
    }

    override fun onDialogDismissed(dialogId: Int) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save){
            val context = this@AccountsBalanceWidgetConfigureActivity
            //get list of selected accounts
            val ids = ArrayList<UUID>()
            // Walks the adapter in display order, so ids are saved in the reordered account order;
            // an empty selection saves an empty string.
            for (i in 0 until myItemsListAdapter!!.count) {
                if (myItemsListAdapter!![i].isChecked)
                    ids.add(myItemsListAdapter!![i].account.id)
            }
            // Stores the selection first, then requests the widget refresh.
            saveAccounts(context, mAppWidgetId, ids)
            WidgetHelper.updateAccountsBalanceWidget(
                context,
                mAppWidgetId)

            // The AppWidget host expects the widget id echoed back in the result on RESULT_OK.
            val resultValue = Intent()
            resultValue.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                mAppWidgetId
            )
            setResult(RESULT_OK, resultValue)
            finish()
            return true
        } else if (item.itemId == R.id.color){
            // Seeds the picker with the stored colour, or white when none exists; the user's
            // choice comes back through onColorSelected.
            val color = loadBackgroundColor(
                this@AccountsBalanceWidgetConfigureActivity, mAppWidgetId)
            ColorPickerDialog.newBuilder()
                .setShowAlphaSlider(true)
                .setColor(color)
                .show(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_account_balance_widget, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun updateView() {
        // The collect keeps running for the activity's lifecycle, and each database emission
        // rebuilds the items from the stored ids, so checkbox changes not yet saved are lost when
        // the accounts change.
        lifecycleScope.launch {
            mDatabase.accountDao.getAllWithCurrency()
                .map { it.toMutableList() }
                .collect { data ->
                    PreferencesHelper.reorderAccountList(
                        data, this@AccountsBalanceWidgetConfigureActivity)
                    mAccounts = data
                    val items = ArrayList<Item>()
                    val ids =
                        loadAccounts(
                            this@AccountsBalanceWidgetConfigureActivity,
                            mAppWidgetId
                        )
                    var countDefault = 0
                    for (accountWithCurrency in mAccounts) {
                        // When the account row carries no balance, the balance is queried
                        // separately for each such account.
                        val balance = accountWithCurrency.account.balance
                            ?: mDatabase.accountDao.getBalance(accountWithCurrency.account.id)
                        // apply changes the currency object itself, so amountToText follows the
                        // current preserve-decimals preference.
                        val currency = accountWithCurrency.currency.apply {
                            preserveDecimals = PreferencesHelper.getPreserveDecimals(
                                this@AccountsBalanceWidgetConfigureActivity)
                        }
                        val index =
                            ids.indexOf(accountWithCurrency.account.id)

                        // A stored id wins; with no stored ids the first three accounts start
                        // checked. For five accounts and no saved ids, countDefault goes 0, 1 and
                        // 2, each below 3, giving true for the first three; then it reaches 3,
                        // giving false for the rest. Short-circuiting skips the increment whenever
                        // ids is not empty.
                        items.add(Item(
                            accountWithCurrency.account,
                            currency.amountToText(balance),
                            index >= 0
                                    || (ids.isEmpty() && countDefault++ < 3)
                        ))
                    }
                    myItemsListAdapter = ItemsListAdapter(
                        this@AccountsBalanceWidgetConfigureActivity, items)
                    binding.appwidgetList.adapter = myItemsListAdapter
                }
        }
        // Runs right away rather than inside collect, so the stored colour shows before the
        // accounts arrive.
        binding.appwidgetList.setBackgroundColor(
            loadBackgroundColor(
                this@AccountsBalanceWidgetConfigureActivity, mAppWidgetId)
        )
    }

    /**
     * isChecked is mutable and shared: the adapter toggles it and the save handler reads it.
     */
    class Item(val account: Account, val balance: String, var isChecked: Boolean) {
        val name = account.name
    }

    /**
     * Cached on the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        var checkBox : CheckBox? = null
        var icon : ImageView? = null
        var text : TextView? = null
        var status : TextView? = null
        var balance : TextView? = null
    }

    class ItemsListAdapter(private val context: Context, private val list: List<Item>) : BaseAdapter() {
        /**
         * Counts the items checked when the adapter is built and is adjusted on every toggle.
         */
        private var selectedCount = 0
        init {
            for (item in list)
                if (item.isChecked)
                    selectedCount++
        }

        override fun getCount() = list.size

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int) = position.toLong()

        operator fun get(position: Int) = list[position]

        fun isChecked(position: Int) = list[position].isChecked

        /**
         * Reuses convertView when one is given. Because rows are recycled, every field and both
         * click listeners are rebound for the current position each time.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) : View {
            val view: View
            val holder : ViewHolder
            if (convertView == null) {
                val inflater = (context as Activity).layoutInflater
                view = inflater.inflate(R.layout.list_item_widget_account, parent, false)
                holder = ViewHolder().apply {
                    checkBox = view.findViewById(R.id.account_checkbox)
                    icon = view.findViewById(R.id.account_image)
                    text = view.findViewById(R.id.account_name) as TextView
                    status = view.findViewById(R.id.account_closed) as TextView
                    balance = view.findViewById(R.id.account_balance)
                }
                view.tag = holder
            }
            else {
                // Get the view from convertView
                view = convertView
                holder = view.tag as ViewHolder
            }
            // A tap on the row flips the item and calls notifyDataSetChanged so the checkbox
            // redraws; the checkbox listener below skips that call because the tapped checkbox
            // already shows its new state.
            view.setOnClickListener {
                val checkBoxIsChecked = !isChecked(position)
                list[position].isChecked = checkBoxIsChecked
                if (checkBoxIsChecked)
                    selectedCount++
                else
                    selectedCount--
                notifyDataSetChanged()
            }
            // Stored image bytes are decoded at about 100 by 100 pixels; any decoding exception
            // falls back to the icon for the account type, as does a missing image.
            val bs = list[position].account.image
            if (bs != null) {
                try {
                    val photo = decodeSampledBitmapFromResource(
                        bytes = bs,
                        reqWidth = 100,
                        reqHeight = 100
                    )
                    holder.icon!!.setImageBitmap(photo)
                } catch (e: Exception) {
                    holder.icon!!.setImageResource(
                        getImageResource(list[position].account.type))
                }
            } else
                holder.icon!!.setImageResource(getImageResource(list[position].account.type))

            holder.checkBox!!.isChecked = list[position].isChecked
            holder.text!!.text = list[position].name
            // The closed label appears only for accounts that are not open.
            holder.status!!.visibility = if (list[position].account.isOpen) View.GONE else View.VISIBLE
            holder.balance!!.text = list[position].balance
            holder.checkBox!!.tag = position
            holder.checkBox!!.setOnClickListener {
                val checkBoxIsChecked = !isChecked(position)
                list[position].isChecked = checkBoxIsChecked
                if (checkBoxIsChecked)
                    selectedCount++
                else
                    selectedCount--
            }
            holder.checkBox!!.isChecked = isChecked(position)

            return view
        }
    }

    companion object {
        /**
         * A single preference file named after the widget class holds the settings of every widget
         * instance.
         */
        private val PREFS_NAME = AccountsBalanceWidget::class.java.canonicalName
        private const val PREF_PREFIX_KEY = "accounts_"
        private const val COLOR_KEY = "_color"

        /**
         * Ids are kept as one comma-joined string under "accounts_<id>", for example "accounts_7"
         * for widget 7. A missing or blank value yields an empty array, which updateView treats as
         * no saved choice.
         */
        fun loadAccounts(context: Context, appWidgetId: Int): Array<UUID> {
            val prefs = context.getSharedPreferences(PREFS_NAME, 0)
            val accountIds = prefs.getString(PREF_PREFIX_KEY + appWidgetId, "")
            if (accountIds.isNullOrBlank())
                return emptyArray()
            else
                return accountIds.split(",").map { it.toUUID() }.toTypedArray()
        }

        /**
         * The colour sits under "accounts_<id>_color" and defaults to white.
         */
        fun loadBackgroundColor(context: Context, appWidgetId: Int): Int {
            val prefs = context.getSharedPreferences(PREFS_NAME, 0)
            return prefs.getInt(PREF_PREFIX_KEY + appWidgetId + COLOR_KEY, Color.WHITE)
        }

        /**
         * An empty list is written as "", which loadAccounts reads back as an empty array.
         */
        fun saveAccounts(context: Context, appWidgetId: Int, ids: List<UUID>) {
            context.getSharedPreferences(PREFS_NAME, 0).edit()
                .putString(PREF_PREFIX_KEY + appWidgetId, ids.joinToString(",") { it.asString() })
                .apply()
        }

        fun saveBackgroundColor(context: Context, appWidgetId: Int, color: Int) {
            context.getSharedPreferences(PREFS_NAME, 0).edit()
                .putInt(PREF_PREFIX_KEY + appWidgetId + COLOR_KEY, color)
                .apply()
        }

        /**
         * Removes both keys of one widget and leaves the other widgets' settings in place.
         */
        fun deletePreferences(context: Context, appWidgetId: Int) {
            context.getSharedPreferences(PREFS_NAME, 0).edit()
                .remove(PREF_PREFIX_KEY + appWidgetId)
                .remove(PREF_PREFIX_KEY + appWidgetId + COLOR_KEY)
                .apply()
        }

        /**
         * clear wipes the selections and colours of all widget instances at once.
         */
        fun removePreferences(context: Context) {
            context.getSharedPreferences(PREFS_NAME, 0).edit().clear().apply()
        }
    }
}
