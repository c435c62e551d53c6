/*
 * Robolectric tests that drive the reports screens end to end. MainActivity is started through
 * Host, transactions are written straight into its database, and the reports list, report views,
 * settings dialogs, saving custom reports and the home-screen widget are then exercised by
 * clicking views. All helpers reach the app through the lateinit main activity. settle pumps the
 * main looper between UI steps, and row waits for a RecyclerView row with a given text before
 * returning it. Amounts are checked as the formatted strings the app displays, such as "$-70".
 */
package ru.sylevex.moneywallet.Reports

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.models.ChartItem
import ru.sylevex.moneywallet.Reports.widget.ReportWidget
import ru.sylevex.moneywallet.Reports.widget.ReportWidgetConfigureActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.models.Transaction

/**
 * The very tall screen lets each RecyclerView attach all its rows at once. row and listRows only
 * see attached children through childCount, so rows scrolled off screen would be missed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ReportsTest {
    /**
     * Assigned in setUp before any test body runs. Every helper reaches the database and menus
     * through it.
     */
    private lateinit var main: MainActivity
    /**
     * A getter rather than a stored value, so main is read only when db is used, after setUp has
     * assigned it.
     */
    private val db: MoneyWalletDatabase get() = main.database

    @Before
    fun setUp() {
        main = Host.startMain().get()
    }

    /**
     * Ten rounds of 50 ms of virtual main-looper time, each followed by a 20 ms real sleep. That
     * is about 500 ms simulated and 200 ms real per call. The sleeps let work on other threads
     * post back before the next idle.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }

    /**
     * Returns the first account of the given type, and throws NoSuchElementException if there is
     * none. The tests therefore rely on the accounts the app creates with its database.
     */
    private fun account(type: AccountType): Account = db.accountDao.all().first { it.type == type }

    /**
     * Sets the month back and the day of month, with the hour at 12 and minutes and seconds left
     * as they are now. For example, day(1, 2) gives the 2nd of the previous month at 12 o'clock.
     * Every call in these tests uses a day of 5 or less, which fits in any month.
     */
    private fun day(monthsBack: Int, day: Int) = Calendar.getInstance().apply {
        add(Calendar.MONTH, -monthsBack); set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, 12)
    }.time

    /**
     * Looks up a category id by its colon-separated full name, such as "Food:Groceries". It throws
     * if no category has that name.
     */
    private fun category(fullName: String) = db.categoryDao.all().first { it.fullName == fullName }.id

    /**
     * Inserts one transaction with the given signed amount; negative amounts are expenses and
     * positive ones are income. If a tag name is given, it is linked to the transaction's id after
     * the insert. The tags test creates Home and Trip before linking them.
     */
    private fun add(account: Account, category: String, amount: String, monthsBack: Int, day: Int, memo: String? = null, tag: String? = null) {
        val transaction = Transaction(date = day(monthsBack, day), accountId = account.id, amount = BigDecimal(amount), memo = memo,
            categoryId = category(category))
        db.transactionDao.add(transaction)
        tag?.let { db.tagDao.addTag(transaction.id, it) }
    }

    /**
     * The menu click only records a started intent. That intent is then built into a real
     * ReportsActivity and driven to resumed by setup(). Host.idle runs pending work before the
     * activity is returned.
     */
    private fun openReports(): ReportsActivity {
        shadowOf(main).clickMenuItem(R.id.main_top_menu_reports)
        return Robolectric.buildActivity(ReportsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .also { Host.idle() }
    }

    /**
     * Waits until a row whose TextView with the given id shows exactly this text is attached, then
     * returns that row. The match is on the whole string, so an indented title such as "     Food"
     * must be passed with its spaces.
     */
    private fun row(list: RecyclerView, id: Int, text: String): View {
        Host.idleUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() == text } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(id)?.text?.toString() == text }
    }

    /** Opens [name] from the reports list and shows its [view]. */
    private fun openReport(activity: ReportsActivity, name: String, view: Int = R.id.report_view_list) {
        row(activity.findViewById(R.id.reports_recycler_view), R.id.report_name, name).performClick()
        // The view buttons exist only once the report has opened, so this waits for the requested
        // one before clicking it.
        Host.idleUntil { activity.findViewById<View>(view) != null }
        activity.findViewById<View>(view).performClick()
        settle()
    }

    /** The rows of a report's list view, "title value", then the total. */
    private fun listRows(activity: ReportsActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.list_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            // Titles are trimmed because nested titles are indented with leading spaces. Values
            // are taken as shown, currency sign included.
            it.findViewById<TextView>(R.id.report_line_title).text.trim().toString() + " " + it.findViewById<TextView>(R.id.report_line_value).text
        } + activity.findViewById<TextView>(R.id.total_value).text.toString()
    }

    /** Opens the report's settings and clicks the row titled [title]. */
    private fun openSetting(activity: ReportsActivity, title: String) {
        // The settings list is laid out only after settling, so settle must run before row
        // searches it.
        shadowOf(activity).clickMenuItem(R.id.menu_report_settings)
        settle()
        row(activity.findViewById(R.id.report_settings_recycler_view), R.id.settings_title, title).performClick()
        settle()
    }

    /**
     * Returns whichever dialog opened last, cast to an AppCompat AlertDialog. Call it right after
     * the step that opens the wanted dialog; it throws ClassCastException if the latest dialog is
     * another kind.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Opens the setting [title] and keeps only the row [name] checked in its list. */
    private fun pickOnly(activity: ReportsActivity, title: String, name: String) {
        openSetting(activity, title)
        val dialog = latestDialog()
        // Clears every check first, so the single click below leaves exactly that one row checked.
        dialog.findViewById<View>(R.id.uncheckAll)!!.performClick()
        settle()
        row(dialog.findViewById(R.id.recycler_view)!!, R.id.checkBox, name).findViewById<CheckBox>(R.id.checkBox).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun expenseCategoriesSumEachCategoryInTheRange() {
        val cash = account(AccountType.Cash)
        add(cash, "Food:Groceries", "-20", 0, 3, "Market")
        add(cash, "Food:Restaurant", "-10", 2, 5, "Cafe")
        add(cash, "Car:Fuel", "-40", 0, 4)
        add(cash, "Bills:Rent", "-300", 3, 5) // before the three months the report covers
        add(cash, "Salary", "1000", 0, 1)
        // With these inserts, only the expenses inside the report's range are summed per top-level
        // category. Food is -20 + -10 = -30, Car is -40, and the total is -70. Salary is income
        // and does not appear.
        val activity = openReports()
        openReport(activity, "Expense categories")
        assertEquals(listOf("Car $-40", "Food $-30", "$-70"), listRows(activity))

        // A row opens its transactions.
        row(activity.findViewById(R.id.list_view), R.id.report_line_title, "     Food").performClick()
        settle()
        // Both Food transactions show up by memo, one from each subcategory and from different
        // months in the range.
        assertTrue(Host.texts(activity).containsAll(listOf("Market", "Cafe")))
        activity.onBackPressed()
        settle()

        // A range without transactions: the previous month.
        openSetting(activity, "Dates")
        // The range is picked by spinner position, so reordering the spinner entries changes what
        // this selects.
        latestDialog().findViewById<Spinner>(R.id.date_range_type)!!.setSelection(1)
        settle()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        activity.onBackPressed()
        settle()
        activity.findViewById<View>(R.id.report_view_list).performClick() // the back from the transactions chose the first view
        settle()
        // Nothing was added one month back, so the list has no rows and only the total $0 is left.
        assertEquals(listOf("$0"), listRows(activity))
    }

    @Test
    fun profitAndLossGivesEachMonthsIncomeAndExpense() {
        val cash = account(AccountType.Cash)
        add(cash, "Salary", "1000", 0, 2)
        add(cash, "Food:Groceries", "-20", 0, 3)
        add(cash, "Salary", "500", 1, 2)
        add(cash, "Bills:Rent", "-300", 1, 3)
        val activity = openReports()
        openReport(activity, "Profit and loss")
        val table = activity.findViewById<TableLayout>(R.id.table)
        val rows = (0 until table.childCount).map { table.getChildAt(it) as TableRow }
            .map { row -> (0 until row.childCount).joinToString(" ") { (row.getChildAt(it) as TextView).text } }
        // Month labels are formatted in the default locale, like the table's own row labels that
        // this compares against.
        val month = SimpleDateFormat("MMM yy")
        // Previous month: income 500, expense -300, net 200. This month: 1000, -20, 980. The
        // totals are 1500, -320 and 1180. containsAll also allows other rows, such as a header.
        assertTrue(rows.toString(), rows.containsAll(listOf(
            month.format(day(1, 1)) + " $500 $-300 $200",
            month.format(day(0, 1)) + " $1,000 $-20 $980",
            "Total $1,500 $-320 $1,180"
        )))
    }

    @Test
    fun customTagsReportForOneAccountIsSavedReopenedAndDeleted() {
        // The tags are created before any transaction is linked to them by name.
        db.tagDao.add(Tag("Home"))
        db.tagDao.add(Tag("Trip"))
        add(account(AccountType.Cash), "Food:Groceries", "-10", 0, 3, tag = "Trip")
        add(account(AccountType.CreditCard), "Food:Lunch", "-25", 0, 4, tag = "Trip")
        add(account(AccountType.Cash), "Car:Fuel", "-5", 0, 5, tag = "Home")
        val activity = openReports()
        openReport(activity, "Tags")
        // Home has only the cash fuel, -5. Trip has cash groceries -10 plus credit-card lunch -25,
        // which is -35. The total is -40.
        assertEquals(listOf("Home $-5", "Trip $-35", "$-40"), listRows(activity))

        // Only the cash account.
        pickOnly(activity, "Accounts", "Cash")

        // Saved as a custom report, which then opens.
        shadowOf(activity).clickMenuItem(R.id.save_new_report)
        settle()
        // Name and description typed into the save dialog. The name is later used to find the
        // report in the list.
        latestDialog().findViewById<EditText>(R.id.report_name)!!.setText("Cash tags")
        latestDialog().findViewById<EditText>(R.id.report_description)!!.setText("Tags of the cash account")
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // The saved report keeps the cash-only filter. The credit-card lunch drops out, leaving
        // Trip at -10 and a total of -15.
        assertEquals(listOf("Home $-5", "Trip $-10", "$-15"), listRows(activity))

        // A new reports screen lists it and opens it with its settings.
        activity.finish()
        val again = openReports()
        openReport(again, "Cash tags")
        assertEquals(listOf("Home $-5", "Trip $-10", "$-15"), listRows(again))
        // The two back presses leave the report, so the long click below finds the row in the
        // reports list.
        again.onBackPressed()
        again.onBackPressed()
        settle()

        // Deleted from its menu.
        row(again.findViewById(R.id.reports_recycler_view), R.id.report_name, "Cash tags").performLongClick()
        settle()
        // single() fails unless exactly one report menu sheet is attached.
        again.supportFragmentManager.fragments.filterIsInstance<ReportMenuBottomSheetFragment>().single()
            .requireView().findViewById<View>(R.id.delete).performClick()
        settle()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // Checks that no visible text still shows the deleted report's name.
        assertTrue(Host.texts(again).none { it == "Cash tags" })

        // A picked tag leaves out the transactions of other tags.
        openReport(again, "Expense categories")
        // This is a built-in report, so the deleted report's cash-only filter does not apply and
        // both accounts count.
        pickOnly(again, "Tags", "Trip")
        again.onBackPressed()
        settle()
        // The back from the settings reselects the first view, so the list view is chosen again.
        again.findViewById<View>(R.id.report_view_list).performClick()
        settle()
        // Only Trip transactions remain. Groceries -10 and Lunch -25 are both Food, which gives
        // -35. The Home-tagged fuel is left out.
        assertEquals(listOf("Food $-35", "$-35"), listRows(again))
    }

    /**
     * Native graphics mode makes Robolectric render real pixels, which the bitmap checks below
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun widgetWorkerWritesTheReportPng() {
        add(account(AccountType.Cash), "Food:Groceries", "-20", 0, 3)
        add(account(AccountType.Cash), "Car:Fuel", "-40", 0, 4)
        val widgets = shadowOf(AppWidgetManager.getInstance(main))
        // Registers a widget with the shadow AppWidgetManager. The returned id ties together the
        // configure activity, the saved PNG and the widget's views.
        val widgetId = widgets.createWidget(ReportWidget::class.java, R.layout.report_widget)
        // The configure activity reads the widget id from the intent extra, as the launcher would
        // pass it.
        val configure = Robolectric.buildActivity(ReportWidgetConfigureActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()
        Host.idle()
        row(configure.findViewById(R.id.reports_recycler_view), R.id.report_name, "Expense categories").performClick()
        // White background, so the corner pixel check below can tell background from chart.
        configure.onColorSelected(0, Color.WHITE)
        shadowOf(configure).clickMenuItem(R.id.save)

        // The PNG is named after the widget id and kept in the app's files directory.
        val png = File(main.filesDir, "$widgetId.png")
        // Waits until the file has content and the widget's title shows the chosen report, both of
        // which the save sets off.
        Host.idleUntil { png.length() > 0 && (widgets.getViewFor(widgetId).findViewById<TextView>(R.id.report_widget_title).text == "Expense categories") }
        val image = BitmapFactory.decodeFile(png.path)
        assertEquals(200, image.width)
        // The corner is background, and at least one other pixel is not white, so the chart
        // actually drew something.
        assertEquals(Color.WHITE, image.getPixel(0, 0))
        assertTrue((0 until 200).any { x -> (0 until 200).any { y -> image.getPixel(x, y) != Color.WHITE } })
    }

    @Test
    fun dynamicsInCategoriesWithOnlyProjectRowsLeavesOutSplitsWithoutOne() {
        val home = Project(name = "Home", fullName = "Home").also { db.projectDao.add(it) }
        // The transaction has no category of its own; its two splits carry the categories and the
        // project.
        val purchase = Transaction(date = day(0, 3), accountId = account(AccountType.Cash).id, amount = BigDecimal("-30"))
        db.transactionDao.add(purchase)
        // Split with the Home project.
        db.transactionDao.add(Split(amount = BigDecimal("-20"), categoryId = category("Food:Groceries"), projectId = home.id, transactionId = purchase.id))
        // Split with no project.
        db.transactionDao.add(Split(amount = BigDecimal("-10"), categoryId = category("Food:Lunch"), transactionId = purchase.id))
        val activity = openReports()
        openReport(activity, "Dynamics in categories", R.id.report_view_bar)
        // This month's bar of each category.
        val thisMonth = {
            activity.findViewById<BarChart>(R.id.chart).data.dataSets.last().let { set ->
                (0 until set.entryCount).map { (set.getEntryForIndex(it).data as ChartItem).value.toInt() }.sorted()
            }
        }
        // Values are taken from each entry's ChartItem, truncated to Int and sorted, so the order
        // of categories in the data set does not matter. By default, both splits count.
        assertEquals(listOf(-20, -10), thisMonth())

        openSetting(activity, "Projects")
        // Toggles the empty-project option. Going by the check below, this stops counting splits
        // that have no project.
        latestDialog().findViewById<CheckBox>(R.id.includeEmptyProject)!!.performClick()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        activity.onBackPressed()
        settle()
        // Lunch keeps its place in this month's bars but falls to 0, because only the Home split
        // is counted.
        assertEquals(listOf(-20, 0), thisMonth())
    }
}
