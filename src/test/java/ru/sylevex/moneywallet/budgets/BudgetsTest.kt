/*
 * Exercises budgets under Robolectric: creating a budget through its editor, recording expenses
 * through the transaction editor, and reading back the list row, the details screen and the
 * database. openBudgetsTab must run first in every test, because it sets main and list and the
 * database is read through list. Rows in dialogs and lists are reached by scrolling each into view
 * in turn. The name field is fed with a real sleep because it reports its text on the wall clock.
 */
package ru.sylevex.moneywallet.budgets

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import java.math.BigDecimal
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Transaction

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class BudgetsTest {
    private lateinit var main: MainActivity
    private lateinit var list: BudgetListFragment
    /**
     * Read through the list fragment, so it is valid only after openBudgetsTab.
     */
    private val db: MoneyWalletDatabase get() = list.mDatabase

    private fun openBudgetsTab() {
        main = Host.startMain().get()
        main.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.main_navigation_budgets
        Host.idle()
        list = main.supportFragmentManager.fragments.filterIsInstance<BudgetListFragment>().single()
    }

    /**
     * Builds the activity from the last intent the source started (main by default), and that
     * intent can be taken only once.
     */
    private fun <T : Activity> started(type: Class<T>, from: Activity = main): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get().also { Host.idle() }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun enterAmount(digits: String) {
        Host.enterAmount(latestDialog(), digits)
        Host.idle()
    }

    /** Each row of [recycler], scrolled into view in turn. */
    private fun rows(recycler: RecyclerView) = (0 until recycler.adapter!!.itemCount).asSequence().map {
        recycler.scrollToPosition(it)
        Host.idle(1)
        recycler.findViewHolderForAdapterPosition(it)!!.itemView
    }

    /** The name field reports its text after a 400 ms pause, counted by the wall clock. */
    private fun typeName(editor: Activity, name: String) {
        editor.findViewById<EditText>(R.id.budget_name).setText(name)
        Host.idle()
        // The main looper's paused clock does not move during the sleep, so 500 ms of real time
        // passes the 400 ms pause, and the next idle delivers the text.
        Thread.sleep(500)
        Host.idle()
    }

    private fun newBudget(): BudgetActivity {
        val speedDial = list.requireView().findViewById<SpeedDialView>(R.id.button_add)
        speedDial.open()
        speedDial.findViewById<FabWithLabelView>(R.id.add_budget).fab.performClick()
        // Waits until the start of BudgetActivity has been recorded before building it.
        Host.idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        return started(BudgetActivity::class.java)
    }

    /** Keeps only [category] checked in the budget's category dialog, where all start checked. */
    private fun chooseCategory(editor: Activity, category: String) {
        editor.findViewById<View>(R.id.budget_categories).performClick()
        Host.idle()
        val dialog = latestDialog()
        // Every row whose only text is not the category gets its box clicked, which unchecks all
        // the others.
        rows(dialog.findViewById(R.id.recycler_view)!!).filter { Host.texts(it) != listOf(category) }
            .forEach { it.findViewById<CheckBox>(R.id.selector).performClick() }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    private fun addExpense(digits: String, category: String) {
        val editor = Robolectric.buildActivity(TransactionActivity::class.java, TransactionActivity.newIntent(main)).setup().get()
        Host.idle()
        editor.findViewById<View>(R.id.amount).performClick()
        Host.idle()
        enterAmount(digits)
        editor.findViewById<View>(R.id.category).performClick()
        Host.idle()
        // Category rows may pad their name, so texts are compared trimmed.
        rows(latestDialog().findViewById(R.id.recycler_view)!!).first { row -> Host.texts(row).any { it.trim() == category } }.performClick()
        Host.idle()
        editor.findViewById<View>(R.id.transaction_edit_save).performClick()
        Host.idle()
        assertTrue(editor.isFinishing)
    }

    /**
     * Only the first budget row, which is the only one in these tests.
     */
    private fun budgetRow() = list.requireView().findViewById<RecyclerView>(R.id.budget_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView

    @Test
    fun monthlyBudgetOnOneCategoryCountsItsExpensesAndShowsStatistics() {
        openBudgetsTab()
        val editor = newBudget()
        typeName(editor, "Food budget")
        editor.findViewById<View>(R.id.budget_limit).performClick()
        Host.idle()
        enterAmount("300")
        chooseCategory(editor, "Food")
        editor.findViewById<View>(R.id.budget_save).performClick()
        Host.idle()
        assertTrue(editor.isFinishing)

        addExpense("20", "Food")
        addExpense("30", "Food")
        addExpense("70", "Car")
        Host.idle()
        // Only Food expenses count: 20 + 30 = 50 spent against 300, which is 50 / 300 = 16.67%.
        // The 70 on Car is left out.
        assertEquals(listOf("\$-50", "\$-300", "Food budget", "16.67%"), Host.texts(budgetRow()).take(4))

        // A Food expense of the month before, for the statistics of past periods.
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time
        val food = db.categoryDao.all().first { it.fullName == "Food" }
        db.transactionDao.add(Transaction(date = lastMonth, accountId = db.accountDao.all().first().id, amount = BigDecimal("-100"), categoryId = food.id))

        budgetRow().performClick()
        val details = started(BudgetDetailsActivity::class.java)
        fun shown(id: Int) = Host.texts(details.findViewById(id))
        // Left is 300 − 50 = 250. Adding last month's 300 − 100 = 200 gives +450 over the periods.
        assertEquals(listOf("\$50", "\$250", "\$300", "16.67%", "+\$450"), listOf(R.id.budget_details_spend, R.id.budget_details_left,
            R.id.budget_details_limit, R.id.budget_details_percent, R.id.left_with_periods_value).flatMap(::shown))
        // Last month's row shows 100 spent and 200 left, and the total also counts only that past
        // period.
        assertEquals(listOf("\$-100", "+\$200", SimpleDateFormat("MMMM yyyy").format(lastMonth), "+\$200", "Total"), shown(R.id.budget_details_statistics))
        assertEquals(listOf("\$-30", "\$-20"), shown(R.id.budget_details_transactions).filter { it.startsWith("$") })
    }

    @Test
    fun budgetWithoutNameOrCategoryIsRefusedAndTheSheetEditsAndDeletes() {
        openBudgetsTab()
        val editor = newBudget()
        val name = editor.findViewById<EditText>(R.id.budget_name)
        editor.findViewById<View>(R.id.budget_save).performClick()
        // The name check runs without any idle, so the error is set during the click itself.
        assertEquals(editor.getString(R.string.budget_name_empty), name.error)
        typeName(editor, "Cars")
        editor.findViewById<View>(R.id.budget_save).performClick()
        // With a name but no category, saving shows a toast and stores nothing.
        assertEquals(editor.getString(R.string.budget_categories_empty_message), ShadowToast.getTextOfLatestToast())
        assertTrue(db.budgetDao.getAll().isEmpty())
        // The limit is not checked: a budget on Car with no limit is saved.
        chooseCategory(editor, "Car")
        editor.findViewById<View>(R.id.budget_save).performClick()
        Host.idle()
        assertTrue(editor.isFinishing)
        // compareTo ignores scale, so a stored 0.00 still matches zero.
        assertEquals(BigDecimal.ZERO.compareTo(db.budgetDao.getAll().single().limit), 0)

        sheetAction(R.id.edit)
        val edit = started(BudgetActivity::class.java)
        edit.findViewById<View>(R.id.budget_limit).performClick()
        Host.idle()
        enterAmount("80")
        edit.findViewById<View>(R.id.budget_save).performClick()
        Host.idle()
        // Editing the limit keeps the category list as it was.
        assertEquals(listOf("Car"), db.budgetDao.getCategories(db.budgetDao.getAll().single().id).map { it.fullName })
        assertEquals(listOf("\$0", "\$-80", "Cars"), Host.texts(budgetRow()).take(3))

        sheetAction(R.id.delete)
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertTrue(db.budgetDao.getAll().isEmpty())
        assertTrue(list.requireView().findViewById<View>(R.id.no_budgets).isShown)
    }

    private fun sheetAction(action: Int) {
        budgetRow().performLongClick()
        Host.idle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<BudgetMenuBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(action).performClick()
        // Advances the main looper's clock by 300 ms so delayed work posted by the sheet runs
        // before the final idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        Host.idle()
    }
}
