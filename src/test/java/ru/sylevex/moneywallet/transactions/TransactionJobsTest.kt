/*
 * Runs user flows on the dashboard, the transaction editor and the transaction list end to end
 * under Robolectric, then checks what reached the database. Each test starts MainActivity through
 * Steps.startMain, keeps it in main and reads the database from it. Private helpers open the
 * editor from the speed dial, save it, look accounts up by name and load every stored transaction.
 * Dialogs are found by fragment tag and driven through Steps, with Steps.pass after each UI action
 * so the main looper and background work settle before the next step. The Cash and Bank account
 * accounts and the Food categories are read from the database rather than created, so the tests
 * need them to exist at start.
 */
package ru.sylevex.moneywallet.transactions

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.hootsuite.nachos.NachoTextView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import java.io.File
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.TransactionImagesActivity
import ru.sylevex.moneywallet.TransactionListActivity
import ru.sylevex.moneywallet.TransactionSplitsFragment
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.map.LocationSelectionDialogFragmentBase
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.transactions.Steps.calculator
import ru.sylevex.moneywallet.transactions.Steps.click
import ru.sylevex.moneywallet.transactions.Steps.pass

/** Jobs J1, J13, J14: the dashboard, the transaction editor and the transaction list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class TransactionJobsTest {
    /**
     * Set by startMain(); every test must call it before touching db or account().
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * A getter, so it follows whichever MainActivity main currently holds.
     */
    private val db: MoneyWalletDatabase get() = main.get().database
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun startMain() {
        main = Steps.startMain()
    }

    /** Opens the editor from the dashboard's speed dial, the main activity going to the background. */
    private fun openEditor(): ActivityController<TransactionActivity> {
        main.get().findViewById<SpeedDialView>(R.id.button_review_add_transaction).open()
        pass(100)
        main.get().findViewById<FabWithLabelView>(R.id.add_transaction).fab.performClick()
        return Steps.next(main, TransactionActivity::class.java)
    }

    private fun save(editor: ActivityController<TransactionActivity>) {
        editor.get().findViewById<View>(R.id.transaction_edit_save).performClick()
        pass()
    }

    /**
     * Throws NoSuchElementException when no account has that name.
     */
    private fun account(name: String) = db.accountDao.all().first { it.name == name }

    /**
     * Reads every TransactionID with a raw query, then loads each through the DAO; the !! fails
     * the test if an id has no matching row.
     */
    private fun transactions(): List<Transaction> = db.query("SELECT TransactionID FROM \"Transaction\"", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }.map { db.transactionDao.get(it)!! }

    @Test
    fun expenseWithTwoSplitsAndATagChangesBalanceAndDashboard() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startMain()
        // Added straight to the database so the receiver picker has this entry to click.
        val shop = Receiver(name = "Corner shop").also { db.receiverDao.add(it) }
        val editor = openEditor()
        val activity = editor.get()
        activity.findViewById<View>(R.id.amount).performClick()
        calculator(activity.supportFragmentManager, "30")
        activity.findViewById<View>(R.id.receiver).performClick()
        click(Steps.dialog(activity.supportFragmentManager, "Receiver").window!!.decorView, "Corner shop")
        // The text ends with a comma and a space; the check below expects a single tag, market.
        activity.findViewById<NachoTextView>(R.id.tags_text_view).setText("market, ")
        pass(500)
        addPicture(activity)
        activity.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        pass()
        val splits = activity.supportFragmentManager.fragments.first { it is TransactionSplitsFragment }
        // The total is 30: Groceries takes 20 and Lunch, given no amount, is prefilled with the
        // remaining 10, both stored as negative splits.
        addSplit(activity, splits, "Groceries", "20")
        addSplit(activity, splits, "Lunch", null) // prefilled with the rest, -10
        // The Lunch split is edited across a turn of the screen.
        splits.requireView().findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        pass(100)
        // recreate() rebuilds the activity, so the splits fragment and its EditSplit dialog are
        // looked up again from the new instance.
        editor.recreate()
        pass()
        val restored = editor.get().supportFragmentManager.fragments.first { it is TransactionSplitsFragment }
        val edit = Steps.dialog(restored.childFragmentManager, "EditSplit")
        edit.findViewById<View>(R.id.split_edit_category).performClick()
        click(Steps.dialog(restored.childFragmentManager, "Category").window!!.decorView, "Restaurant")
        // The second split becomes Food:Restaurant and keeps its -10.
        Steps.positive(edit)
        save(editor)
        assertTrue(editor.get().isFinishing)

        val cash = account("Cash")
        // compareTo is used because BigDecimal equals also compares scale; both the stored balance
        // and the DAO's computed one are checked.
        assertEquals(0, BigDecimal("-30").compareTo(cash.balance))
        assertEquals(0, BigDecimal("-30").compareTo(db.accountDao.getBalance(cash.id)))
        val saved = transactions().single()
        assertEquals(shop.id, saved.receiverId)
        assertEquals(listOf(-20.0, -10.0), db.transactionDao.getSplits(saved.id).map { it.amount.toDouble() }.sorted())
        assertEquals(setOf("Food:Groceries", "Food:Restaurant"), db.transactionDao.getSplits(saved.id).map { db.categoryDao[it.categoryId!!]!!.fullName }.toSet())
        assertEquals(listOf("market"), db.tagDao.getTags(saved.id))
        assertTrue(db.transactionDao.hasImages(saved.id))

        // The editor is destroyed and main brought back, and the longer pass lets the dashboard
        // update its totals.
        editor.pause().stop().destroy()
        main.start().resume()
        pass(2000)
        for (id in listOf(R.id.review_expenses_day, R.id.review_expenses_week, R.id.review_expenses_month, R.id.review_total_balance))
            // The single expense of 30 falls within the day, week and month and is the only
            // balance change, so all four fields show $-30.
            assertEquals("$-30", main.get().findViewById<TextView>(id).text.toString())
    }

    /** Images → add: a picture picked from a file. */
    private fun addPicture(editor: TransactionActivity) {
        // Read permission is granted before the picked file's URI is handed back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val file = File(app.filesDir, "receipt.png")
        // A 40×30 PNG is written to app storage to serve as the picked image.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(editor).clickMenuItem(R.id.menu_transaction_images)
        val images = Steps.open(editor, TransactionImagesActivity::class.java)
        shadowOf(images.get()).clickMenuItem(R.id.menu_image_add)
        // The intent started by the add action is answered with the file's URI, as a file picker
        // returns it.
        shadowOf(images.get()).receiveResult(shadowOf(images.get()).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        pass()
        images.pause().stop().destroy()
    }

    @Test
    fun transferMovesTheAmountBetweenTwoAccounts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startMain()
        val editor = openEditor()
        val activity = editor.get()
        activity.findViewById<View>(R.id.amount).performClick()
        calculator(activity.supportFragmentManager, "100")
        activity.findViewById<View>(R.id.category).performClick()
        click(Steps.dialog(activity.supportFragmentManager, "Category").window!!.decorView, "Transfer: Bank account")
        // A transfer category shows its target account in square brackets.
        assertEquals("[Bank account]", activity.findViewById<TextView>(R.id.category).text.toString())
        // A location picked by hand; the map can't render here, so its tap is made on the dialog itself.
        shadowOf(activity).clickMenuItem(R.id.menu_transaction_location)
        val map = Steps.dialogFragment(activity.supportFragmentManager, "LocationSelectionDialog")
        // setLocation is private on the base dialog class, so reflection sets 55.75, 37.62 as a
        // map tap would.
        LocationSelectionDialogFragmentBase::class.java.getDeclaredMethod("setLocation", Double::class.java, Double::class.java)
            .apply { isAccessible = true }.invoke(map, 55.75, 37.62)
        Steps.positive(map.requireDialog())
        save(editor)
        assertTrue(activity.isFinishing)

        val cash = account("Cash")
        val bank = account("Bank account")
        // 100 leaves Cash and reaches Bank account: -100 and 100, both from the DAO query and from
        // the stored balance field.
        assertEquals(listOf(-100.0, 100.0), listOf(cash, bank).map { db.accountDao.getBalance(it.id).toDouble() })
        assertEquals(listOf(-100.0, 100.0), listOf(cash, bank).map { it.balance!!.toDouble() })
        // Sorting by amount puts the -100 leg first, so from is the Cash leg and to the Bank leg.
        val (from, to) = transactions().sortedBy { it.amount }
        assertEquals(listOf(cash.id, bank.id), listOf(from.accountId, to.accountId))
        // Each leg points to the other through otherTransactionId.
        assertEquals(listOf(to.id, from.id), listOf(from.otherTransactionId, to.otherTransactionId))
        for (leg in listOf(from, to))
            // Both legs carry the location picked on the dialog.
            assertEquals(listOf(55.75, 37.62), db.transactionDao.getLocation(leg.id)!!.let { listOf(it.latitude, it.longitude) })
    }

    @Test
    fun searchAndFilterListTheRightRowsAndSumAndACategoryChangeAppliesToTheSelection() {
        startMain()
        val cash = account("Cash")
        val food = db.categoryDao.all().first { it.fullName == "Food" }
        val lunch = db.categoryDao.all().first { it.fullName == "Food:Lunch" }
        // Four rows in Food: three match coffee and three are expenses, but only coffee beans and
        // coffee to go are both.
        for ((memo, amount) in listOf("coffee beans" to "-12", "coffee to go" to "-8", "books" to "-50", "coffee refund" to "5"))
            db.transactionDao.add(Transaction(accountId = cash.id, amount = BigDecimal(amount), memo = memo, categoryId = food.id))

        main.get().findViewById<View>(R.id.review_total_balance).performClick()
        val list = Steps.next(main, TransactionListActivity::class.java).get()
        // The expenses filter drops coffee refund (+5); the search below then drops books.
        shadowOf(list).clickMenuItem(R.id.menu_filter_expenses)
        pass()
        val search = (shadowOf(list).optionsMenu.findItem(R.id.list_transaction_menu_search).actionView as SearchView)
        search.setQuery("coffee", false)
        pass()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("coffee beans", "coffee to go"), memos(recycler).sorted())
        // The sum of the two matches: -12 + -8 = -20.00.
        assertTrue(Host.texts(list).contains("2 transactions, sum $-20.00"))

        // A long click starts the selection on row 0; the tap then adds row 1, so two rows are
        // selected.
        recycler.getChildAt(0).performLongClick()
        tap(recycler, recycler.getChildAt(1))
        shadowOf(list).clickMenuItem(R.id.change_category)
        click(Steps.dialog(list.supportFragmentManager, "ChangeCategory").window!!.decorView, "Lunch")
        // The category change asks in a plain alert, confirmed here.
        Steps.positive(Steps.latestAlert()!!)
        // Only the two selected rows move to Food:Lunch; the other two keep Food.
        assertEquals(mapOf("coffee beans" to lunch.id, "coffee to go" to lunch.id, "books" to food.id, "coffee refund" to food.id),
            transactions().associate { it.memo to it.categoryId })
        pass()
        // The bar still counts the search, now that the rows have changed.
        assertTrue(Host.texts(list).contains("2 transactions, sum $-20.00"))
    }

    @Test
    fun savingWithAnEmptyAmountIsRefused() {
        startMain()
        val editor = openEditor()
        editor.get().findViewById<View>(R.id.category).performClick()
        // Only a category is picked, so the amount stays empty.
        click(Steps.dialog(editor.get().supportFragmentManager, "Category").window!!.decorView, "Groceries")
        save(editor)
        assertFalse(editor.get().isFinishing)
        assertTrue(transactions().isEmpty())
    }

    @Test
    fun backOnAnUnsavedEditorAsksBeforeDiscardingUnlessTheSettingIsOff() {
        startMain()
        val activity = openEditor().get()
        activity.findViewById<View>(R.id.amount).performClick()
        calculator(activity.supportFragmentManager, "30")
        val amount = activity.findViewById<TextView>(R.id.amount).text.toString()
        // An amount was entered, so leaving must ask first.
        activity.onBackPressed()
        pass(100)
        val ask = Steps.latestAlert()!!
        assertTrue(Steps.texts(ask).contains(app.getString(R.string.transaction_editor_has_changed)))
        // The negative button keeps the editor open with the amount unchanged.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        pass(100)
        assertFalse(activity.isFinishing)
        assertEquals(amount, activity.findViewById<TextView>(R.id.amount).text.toString())
        activity.onBackPressed()
        pass(100)
        Steps.positive(Steps.latestAlert()!!)
        assertTrue(activity.isFinishing)
        assertTrue(transactions().isEmpty())

        // With transaction_changes_cancellation_confirmation set to false, back closes the editor
        // without asking.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("transaction_changes_cancellation_confirmation", false).apply()
        // Steps.next stopped main when the first editor opened, so main is resumed before the
        // speed dial is used again.
        main.start().resume()
        val again = openEditor().get()
        again.findViewById<View>(R.id.amount).performClick()
        calculator(again.supportFragmentManager, "30")
        again.onBackPressed()
        pass(100)
        assertTrue(again.isFinishing)
        // The latest dialog is not showing, so back left no question on screen.
        assertFalse(Steps.latestAlert()!!.isShowing)
    }

    @Test
    fun backOnTheListEndsTheSelectionThenClosesTheList() {
        startMain()
        val cash = account("Cash")
        for (memo in listOf("tea", "milk")) db.transactionDao.add(Transaction(accountId = cash.id, amount = BigDecimal("-3"), memo = memo))
        main.get().findViewById<View>(R.id.review_total_balance).performClick()
        val list = Steps.next(main, TransactionListActivity::class.java).get()
        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.getChildAt(0).performLongClick()
        tap(recycler, recycler.getChildAt(1))
        // The action bar title shows how many rows are selected.
        assertEquals("2", list.supportActionBar!!.title)
        // The first back only ends the selection: the change-category action hides and both rows
        // remain.
        list.onBackPressed()
        pass(100)
        assertFalse(list.isFinishing)
        assertFalse(shadowOf(list).optionsMenu.findItem(R.id.change_category).isVisible)
        assertEquals(2, recycler.childCount)
        // With no selection left, the second back closes the list.
        list.onBackPressed()
        assertTrue(list.isFinishing)
    }

    private fun memos(recycler: RecyclerView) = (0 until recycler.childCount).map {
        recycler.getChildAt(it).findViewById<TextView>(R.id.transaction_memo).text.toString()
    }

    /** A tap on [row], as the selection tracker sees it. */
    private fun tap(recycler: RecyclerView, row: View) {
        // The row's centre, in the recycler's coordinates, since left and top are relative to the
        // parent.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart form a tap; once a selection has started,
        // the tracker takes it as adding the row.
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        recycler.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        pass(100)
    }

    private fun addSplit(editor: TransactionActivity, splits: Fragment, category: String, amount: String?) {
        shadowOf(editor).clickMenuItem(R.id.menu_split_add)
        val dialog = Steps.dialog(splits.childFragmentManager, "AddSplit")
        dialog.findViewById<View>(R.id.split_edit_category).performClick()
        click(Steps.dialog(splits.childFragmentManager, "Category").window!!.decorView, category)
        // With no amount given, the split keeps the amount the dialog prefills.
        if (amount != null) {
            dialog.findViewById<View>(R.id.split_edit_amount).performClick()
            calculator(editor.supportFragmentManager, amount)
        }
        Steps.positive(dialog)
    }
}
