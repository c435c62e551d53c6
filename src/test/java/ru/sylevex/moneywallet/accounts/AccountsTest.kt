/*
 * Exercises the accounts screens end to end under Robolectric, starting from the main activity
 * with its bottom navigation set to the accounts tab. Tests act through taps, menu items and
 * amount dialogs, then check the texts shown (read with Host.texts) and the database that the
 * account list fragment holds. Robolectric does not launch an activity when a tap starts one. So
 * each test takes the recorded intent from the starting activity's shadow and builds the activity
 * itself, and that intent can be taken only once. The tests rely on three seeded accounts named
 * Cash, Bank account and Credit card.
 */
package ru.sylevex.moneywallet.accounts

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AbsSpinner
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.leinardi.android.speeddial.SpeedDialView
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAdapterView
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidget
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidgetConfigureActivity
import ru.sylevex.moneywallet.accountsWidget.AccountsWidgetService
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

/**
 * Used by other test classes too. It throws ClassCastException if the most recent dialog is not an
 * AlertDialog, so call it only right after a step that shows one.
 */
internal fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

/** Lets spinners select as on a device: Robolectric's own shadow reports a selection with no row view. */
@Implements(AbsSpinner::class)
class DeviceSpinner : ShadowAdapterView<SpinnerAdapter>()

/**
 * DeviceSpinner replaces the shadow of every AbsSpinner in these tests. The tall screen qualifier
 * gives the account list room to lay out all seeded rows at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceSpinner::class], qualifiers = "w360dp-h1200dp")
class AccountsTest {
    /**
     * Application context, used where a test builds an activity, service or database without going
     * through the main activity.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Setting selectedItemId fires the navigation listener as a user tap would, and the idle lets
     * the fragment transaction and the list load finish before any row is looked up.
     */
    private fun mainOnAccounts(): MainActivity {
        val main = Host.startMain().get()
        main.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.main_navigation_accounts
        Host.idle()
        return main
    }

    /** Taps an item of the action bar's menu. */
    private fun tapMenu(activity: AppCompatActivity, id: Int) =
        activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(id, 0)

    /**
     * Takes the first AccountListFragment, so mainOnAccounts must run first or first() throws
     * NoSuchElementException.
     */
    private fun database(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<AccountListFragment>().first().mDatabase

    /**
     * Looks only at the rows the RecyclerView has laid out. Matching is exact on one of the row's
     * texts, so "Cash" does not match a row showing only "Wallet", and first() throws when no row
     * matches.
     */
    private fun accountRow(main: MainActivity, name: String): View {
        val list = main.findViewById<RecyclerView>(R.id.account_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { Host.texts(it).contains(name) }
    }

    /** Types [digits] into the amount dialog shown under [tag] and presses OK. */
    private fun enterAmount(activity: AppCompatActivity, tag: String, digits: String) {
        // The cast fails if no fragment carries the tag, so the click that opens the dialog must
        // have been idled first.
        Host.enterAmount((activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog, digits)
        Host.idle()
    }

    @Test
    fun addedCreditCardShowsInTheListWithBalanceAndLimit() {
        val main = mainOnAccounts()
        val speedDial = main.findViewById<SpeedDialView>(R.id.button_add)
        speedDial.open()
        speedDial.findViewById<View>(R.id.add_account).performClick()
        Host.idle()
        // nextStartedActivity removes the intent from the shadow's queue, so a second call would
        // return the next start instead.
        val edit = Robolectric.buildActivity(AccountEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle()
        edit.findViewById<EditText>(R.id.name).setText("Visa Gold")
        // Position 3 of the type spinner is the one the saved row later shows as "Credit card".
        edit.findViewById<Spinner>(R.id.type).setSelection(3)
        Host.idle()
        edit.findViewById<View>(R.id.initial_balance).performClick()
        Host.idle()
        enterAmount(edit, "InitialBalanceEditDialog", "250")
        edit.findViewById<View>(R.id.account_credit_limit).performClick()
        Host.idle()
        enterAmount(edit, "OverdraftValueEditDialog", "1000")
        edit.findViewById<View>(R.id.save).performClick()
        Host.idle(10)

        assertTrue(edit.isFinishing)
        // Available is balance plus credit limit: 250 + 1000 = 1,250.
        assertEquals(listOf("Balance", "$250", "Visa Gold", "Credit card", "Available", "$1,250"), Host.texts(accountRow(main, "Visa Gold")))
        accountRow(main, "Visa Gold").performClick()
        val details = Robolectric.buildActivity(AccountDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle(5)
        assertEquals("$250", details.findViewById<TextView>(R.id.balance).text.toString())
    }

    @Test
    fun matchBalanceAddsTheAdjustingTransaction() {
        val main = mainOnAccounts()
        val db = database(main)
        val cash = db.accountDao.all().first { it.name == "Cash" }
        // Cash now totals 200 from its transactions, which is the balance the matching step starts
        // from.
        db.transactionDao.add(Transaction(accountId = cash.id, amount = BigDecimal("200"), memo = "Salary"))
        accountRow(main, "Cash").performClick()
        val details = Robolectric.buildActivity(AccountDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle()
        shadowOf(details).clickMenuItem(R.id.account_details_match_balance)
        Host.idle()
        // The positive button of the first prompt opens the amount dialog tagged
        // InitialBalanceEditDialog.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        enterAmount(details, "InitialBalanceEditDialog", "150")
        val confirm = latestAlert()
        // The adjustment is the target minus the current balance: 150 − 200 = −50.
        assertTrue(Host.texts(confirm.window!!.decorView).contains("A transaction of $-50 will be created so that the balance of Cash becomes $150."))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(10)

        // Sums the Cash transactions selected by the text "Matching balance" with no date filter,
        // which here is only the adjusting one.
        val adjusting = runBlocking { db.transactionDao.getSumForAccount(cash.id, "Matching balance", TransactionFilterModeEnum.None).first() }
        // compareTo ignores scale where BigDecimal.equals does not, so -50 and -50.00 count as
        // equal.
        assertEquals(0, BigDecimal("-50").compareTo(adjusting.total))
        assertEquals(0, BigDecimal("150").compareTo(db.accountDao.getBalance(cash.id)))
        assertEquals(listOf("$150", "Cash"), Host.texts(details).take(2))
    }

    @Test
    fun widgetShowsTheConfiguredAccountsBalances() {
        // Opens the database directly, without starting the main activity.
        val db = MoneyWalletDatabase.createInstance(context)
        val cash = db.accountDao.all().first { it.name == "Cash" }
        db.transactionDao.add(Transaction(accountId = cash.id, amount = BigDecimal("75"), memo = "Gift"))
        // Writes the balance computed from the transactions back into the Cash record, so the
        // stored field reads 75 before the widget is set up.
        cash.balance = db.accountDao.getBalance(cash.id)
        db.accountDao.update(cash)
        // The shadow registers a widget instance of this provider and returns its new id, which
        // the configure activity and the service receive as an extra.
        val widgetId = shadowOf(AppWidgetManager.getInstance(context))
            .createWidget(AccountsBalanceWidget::class.java, R.layout.accounts_balance_widget)

        val configure = Robolectric.buildActivity(AccountsBalanceWidgetConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        Host.idle()
        val list = configure.findViewById<ListView>(R.id.appwidget_list)
        val creditCard = (0 until list.adapter.count).first { (list.adapter.getItem(it) as AccountsBalanceWidgetConfigureActivity.Item).name == "Credit card" }
        // getView builds a fresh, unattached row, and clicking it takes Credit card out of the
        // selection. After saving, the widget therefore lists only Cash and Bank account.
        list.adapter.getView(creditCard, null, list).performClick()
        shadowOf(configure).clickMenuItem(R.id.save)
        Host.idle()
        assertEquals(Activity.RESULT_OK, shadowOf(configure).resultCode)

        val intent = Intent(context, AccountsWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val factory = Robolectric.buildService(AccountsWidgetService::class.java, intent).create().get().onGetViewFactory(intent)
        // Called in the order a widget host uses: onCreate, then onDataSetChanged to load the
        // rows, and only then count and getViewAt.
        factory.onCreate()
        factory.onDataSetChanged()
        // apply inflates each RemoteViews into real views, so their texts and click handlers can
        // be checked.
        val rows = (0 until factory.count).map { factory.getViewAt(it)!!.apply(context, FrameLayout(context)) }
        val text = { row: View, id: Int -> row.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("Cash" to "$75", "Bank account" to "$0"), rows.map { text(it, R.id.account_name) to text(it, R.id.account_balance) })
        // Clicking the Cash row starts the details activity from the application context, with the
        // account id as the extra.
        rows[0].performClick()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(AccountDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(cash.id, opened.extras!!.getUUID(AccountDetailsActivity.EXTRA_ACCOUNT_ID))
    }

    @Test
    fun accountWithoutNameIsRefused() {
        val edit = Robolectric.buildActivity(AccountEditActivity::class.java, AccountEditActivity.newIntent(context)).setup().get()
        Host.idle()
        val save = edit.findViewById<View>(R.id.save)
        // Both an empty name and one of only spaces must be refused.
        for (name in listOf("", "   ")) {
            edit.findViewById<EditText>(R.id.name).setText(name)
            Host.idle()
            save.performClick()
            Host.idle()
            assertEquals("Enter a name", edit.findViewById<TextInputLayout>(R.id.name_layout).error)
            assertFalse(edit.isFinishing)
        }
        val db = MoneyWalletDatabase.createInstance(context)
        // Still only the three seeded accounts, so neither attempt saved anything.
        assertEquals(3, db.accountDao.all().size)
    }

    @Test
    fun groupIsCreatedWithItsAccountsAndShownInGroupsView() {
        // The groups view as left by an earlier switch (the switch itself waits for the icon's render-thread animation).
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("view_groups_of_accounts", true).commit()
        val main = mainOnAccounts()
        val db = database(main)
        // Each account except Credit card gets a transaction of ten times its name's length: Cash
        // 4 × 10 = 40, Bank account 12 × 10 = 120.
        db.accountDao.all().forEach { if (it.name != "Credit card") db.transactionDao.add(Transaction(accountId = it.id, amount = BigDecimal(it.name.length * 10))) }
        // The empty-groups message shows before any group exists.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.no_account_groups).visibility)
        // With the groups view on, the list's add item opens the group editor rather than the
        // account editor.
        tapMenu(main, R.id.menu_account_list_add)
        val edit = Robolectric.buildActivity(AccountGroupEditActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle()
        edit.findViewById<EditText>(R.id.account_group_name).setText("Everyday")
        for (name in listOf("Cash", "Bank account")) {
            edit.findViewById<View>(R.id.account_group_add_account).performClick()
            var rows: RecyclerView? = null
            // Waits until the selection dialog exists and its list has laid out rows, since both
            // appear only after later main-looper work.
            Host.idleUntil {
                rows = (edit.supportFragmentManager.findFragmentByTag("AccountSelectionDialog") as? DialogFragment)
                    ?.dialog?.findViewById(R.id.recycler_view)
                (rows?.childCount ?: 0) > 0
            }
            (0 until rows!!.childCount).map { rows!!.getChildAt(it) }.first { Host.texts(it).contains(name) }.performClick()
            Host.idle()
        }
        edit.findViewById<View>(R.id.account_group_save).performClick()
        Host.idle(10)

        assertTrue(edit.isFinishing)
        assertEquals(View.GONE, main.findViewById<View>(R.id.no_account_groups).visibility)
        // The group total is 40 + 120 = 160, followed by one member row for each account.
        assertEquals(listOf("Everyday", "$160", "Balance", "$40", "Cash", "Cash", "Balance", "$120", "Bank account", "Bank account"),
            Host.texts(main.findViewById<RecyclerView>(R.id.account_recycler_view)))
    }

    @Test
    fun deletingAnAccountRecalculatesTheOtherSideOfItsTransfers() {
        val main = mainOnAccounts()
        val db = database(main)
        val cash = db.accountDao.all().first { it.name == "Cash" }
        val bank = db.accountDao.all().first { it.name == "Bank account" }
        db.transactionDao.add(Transaction(accountId = cash.id, amount = BigDecimal("100")))
        val out = Transaction(accountId = cash.id, amount = BigDecimal("-30"))
        db.transactionDao.add(out)
        // The two halves of the transfer point at each other through otherTransactionId. The
        // outgoing side gets its link only once the incoming one exists, so it is updated
        // afterwards.
        val into = Transaction(accountId = bank.id, amount = BigDecimal("30"), otherTransactionId = out.id)
        db.transactionDao.add(into)
        out.otherTransactionId = into.id
        db.transactionDao.update(out)
        // The stored Cash balance is 100 − 30 = 70 while the transfer stands.
        cash.balance = BigDecimal("70")
        db.accountDao.update(cash)
        Host.idle(10)

        accountRow(main, "Bank account").performLongClick()
        Host.idle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<AccountMenuBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(R.id.delete).performClick()
        // The confirmation shows only after later main-looper work, so this waits for it instead
        // of a fixed idle.
        Host.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(10)

        // With Bank account deleted, the −30 leg no longer counts, and Cash is recalculated to
        // 100.
        assertEquals(listOf("Balance", "$100", "Cash", "Cash", "Balance", "$0", "Credit card", "Credit card"),
            Host.texts(main.findViewById<RecyclerView>(R.id.account_recycler_view)))
        // The stored balance field is checked too, not only the shown text.
        assertEquals(0, BigDecimal("100").compareTo(db.accountDao.get(cash.id).balance))
    }

    @Test
    fun editedAccountClosedIsMarkedAndHiddenByShowOnlyOpen() {
        val main = mainOnAccounts()
        accountRow(main, "Cash").performClick()
        val details = Robolectric.buildActivity(AccountDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle()
        shadowOf(details).clickMenuItem(R.id.account_details_menu_edit)
        val edit = Robolectric.buildActivity(AccountEditActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        Host.idle()
        // Toggling the status switch marks the account closed.
        edit.findViewById<CompoundButton>(R.id.status).performClick()
        edit.findViewById<EditText>(R.id.name).setText("Wallet")
        Host.idle()
        edit.findViewById<View>(R.id.save).performClick()
        Host.idle(10)
        val list = main.findViewById<RecyclerView>(R.id.account_recycler_view)
        assertEquals(listOf("Balance", "$0", "Closed", "Wallet", "Cash"), Host.texts(accountRow(main, "Wallet")))
        tapMenu(main, R.id.menu_account_list_show_only_open)
        Host.idle(10)
        // Each open row shows four texts with the name third, so indexes 2, 6 and so on pick the
        // names, and the closed Wallet row is gone.
        assertEquals(listOf("Credit card", "Bank account"), Host.texts(list).filterIndexed { i, _ -> i % 4 == 2 })
        tapMenu(main, R.id.menu_account_list_show_all)
        Host.idle(10)
        assertEquals(listOf("Balance", "$0", "Closed", "Wallet", "Cash"), Host.texts(accountRow(main, "Wallet")))
    }
}
