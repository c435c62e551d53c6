/*
 * Exercises the calendar screen and the category and project catalogs under Robolectric, each
 * opened from the main activity's top menu. Calendar checks find the month grid the pager shows
 * and read which day cells carry an icon. Catalog checks drive items through a long press that
 * opens a bottom sheet, then through the edit dialog or delete prompt it leads to. Data is seeded
 * straight into the database before the screens are built, and the results are read back from the
 * database and from the list texts.
 */
package ru.sylevex.moneywallet.catalogs

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.applandeo.materialcalendarview.R as CalendarR
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.leinardi.android.speeddial.SpeedDialView
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylevex.moneywallet.CatalogsActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.accounts.latestAlert
import ru.sylevex.moneywallet.calendar.CalendarViewActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dialogs.CategoryDialogFragment
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Transaction

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class CatalogsAndCalendarTest {
    /**
     * Collects every view of the type in the tree, depth first. A matching group is returned
     * alone, without its children.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The month grid the calendar's pager shows. */
    private fun shownMonth(calendar: CalendarViewActivity): GridView {
        val pager = calendar.findViewById<ViewPager>(CalendarR.id.calendarViewPager)
        // The pager keeps neighbouring month grids side by side; the one shown is the grid whose
        // left edge equals the pager's scroll offset.
        return views(pager, GridView::class.java).single { it.left == pager.scrollX }
    }

    private fun cells(grid: GridView) = (0 until grid.childCount).map { grid.getChildAt(it) }

    /**
     * A day counts as marked when its icon holds a drawable. The label is parsed as the day
     * number.
     */
    private fun markedDays(grid: GridView) = cells(grid)
        .filter { it.findViewById<ImageView>(CalendarR.id.dayIcon).drawable != null }
        .map { it.findViewById<TextView>(CalendarR.id.dayLabel).text.toString().toInt() }

    @Test
    fun calendarMarksTheDaysOfTransactionsAndListsADay() {
        val main = Host.startMain().get()
        val db = MoneyWalletDatabase.createInstance(main)
        val cash = db.accountDao.all().first { it.name == "Cash" }
        // month is an offset from the current month and d the day in it; day(1, 20) is the 20th of
        // next month at midday.
        val day = { month: Int, d: Int -> Calendar.getInstance().apply { add(Calendar.MONTH, month); set(Calendar.DAY_OF_MONTH, d); set(Calendar.HOUR_OF_DAY, 12) }.time }
        val add = { date: Date, amount: String, memo: String -> db.transactionDao.add(Transaction(accountId = cash.id, date = date, amount = BigDecimal(amount), memo = memo)) }
        add(day(0, 10), "-5", "Bread")
        add(day(0, 10), "20", "Refund")
        add(day(0, 17), "-7", "Bus")
        add(day(1, 20), "-9", "Taxi")
        shadowOf(main).clickMenuItem(R.id.main_top_menu_calendar)
        val calendar = Robolectric.buildActivity(CalendarViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle(10)

        val month = shownMonth(calendar)
        // Day 10 has two transactions but is marked once. Next month's 20th does not show in this
        // grid.
        assertEquals(listOf(10, 17), markedDays(month))
        val tenth = cells(month).indexOfFirst { it.findViewById<TextView>(CalendarR.id.dayLabel).text == "10" }
        // Raises the grid's item click for the cell labelled 10, as a tap would.
        month.performItemClick(month.getChildAt(tenth), tenth, 0)
        Host.idle(10)
        val list = Host.texts(calendar.findViewById<RecyclerView>(R.id.recycler_view))
        // Only the transactions of the 10th are listed, in the order they were added.
        assertEquals(listOf("Bread", "Refund"), listOf("Bread", "Refund", "Bus", "Taxi").filter { it in list })

        val speedDial = calendar.findViewById<SpeedDialView>(R.id.add_button)
        speedDial.open()
        speedDial.findViewById<View>(R.id.add_transaction).performClick()
        Host.idle()
        val editor = shadowOf(calendar).nextStartedActivity
        assertEquals(TransactionActivity::class.java.name, editor.component!!.className)
        // The new transaction's date extra carries the day chosen in the calendar.
        val date = Calendar.getInstance().apply { time = editor.getSerializableExtra(TransactionActivity::class.java.name + ".DATE") as Date }
        assertEquals(10, date.get(Calendar.DAY_OF_MONTH))

        calendar.findViewById<View>(CalendarR.id.forwardButton).performClick()
        Host.idle(10)
        // After paging forward, only next month's 20th is marked.
        assertEquals(listOf(20), markedDays(shownMonth(calendar)))
    }

    /** The catalogs screen as the main menu opens it, on the tab at [tab]. */
    private fun catalogs(tab: Int): CatalogsActivity {
        val main = Host.startMain().get()
        shadowOf(main).clickMenuItem(R.id.main_top_menu_catalogs)
        val catalogs = Robolectric.buildActivity(CatalogsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Host.idle()
        // Tab 1 holds categories and tab 2 projects, as the tests below use them.
        catalogs.findViewById<TabLayout>(R.id.tabs).getTabAt(tab)!!.select()
        Host.idle(5)
        return catalogs
    }

    private inline fun <reified T : DialogFragment> dialog(activity: CatalogsActivity): AlertDialog {
        // Waits until a fragment of type T has been added, then fails unless there is exactly one.
        Host.idleUntil { activity.supportFragmentManager.fragments.any { it is T } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single().dialog as AlertDialog
    }

    /** Opens the item's bottom sheet by a long press on its row and taps [action] in it. */
    private fun sheetAction(activity: CatalogsActivity, list: RecyclerView, name: String, action: Int) {
        // Starts at the top, then scrolls down by half the list's height up to ten times until a
        // row whose trimmed text equals the name is laid out.
        list.scrollToPosition(0)
        Host.idle()
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> Host.texts(row).any { it.trim() == name } } }
        repeat(10) { if (row() == null) list.scrollBy(0, list.height / 2).also { Host.idle() } }
        row()!!.performLongClick()
        Host.idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialogFragment>().single()
        sheet.requireView().findViewById<View>(action).performClick()
        // Waits until the sheet has been removed so the dialog or prompt it opens is the next
        // thing found.
        Host.idleUntil { !sheet.isAdded }
    }

    /** Fills the category dialog: [parent] null saves an expense category, otherwise a subcategory of it. */
    private fun saveCategory(dialog: AlertDialog, name: String, parent: String?) {
        dialog.findViewById<EditText>(R.id.category_name)!!.setText(name)
        if (parent == null) dialog.findViewById<RadioButton>(R.id.category_type_expense)!!.performClick()
        else {
            dialog.findViewById<RadioButton>(R.id.category_type_subcategory_of)!!.performClick()
            val parents = dialog.findViewById<Spinner>(R.id.category_parent_category)!!
            // Selects the spinner position whose Category has the parent's name; first() throws if
            // no such parent is listed.
            parents.setSelection((0 until parents.adapter.count).first { (parents.adapter.getItem(it) as Category).name == parent })
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(5)
    }

    @Test
    fun subcategoryTakesTheFullNameAndFollowsTheParentsRename() {
        val db = MoneyWalletDatabase.createInstance(ApplicationProvider.getApplicationContext())
        // Comics exists before the screen opens, so it starts as a top-level category.
        db.categoryDao.add(Category("Comics", false))
        val catalogs = catalogs(1)
        val list = catalogs.findViewById<RecyclerView>(R.id.recycler_view)
        val fullName = { name: String -> db.categoryDao.all().single { it.name == name }.fullName }
        catalogs.findViewById<View>(R.id.add_category).performClick()
        saveCategory(dialog<CategoryDialogFragment>(catalogs), "Hobby", null)
        catalogs.findViewById<View>(R.id.add_category).performClick()
        saveCategory(dialog<CategoryDialogFragment>(catalogs), "Books", "Hobby")
        // A subcategory's full name is the parent's name, a colon, then its own name.
        assertEquals("Hobby:Books", fullName("Books"))

        sheetAction(catalogs, list, "Hobby", R.id.edit)
        dialog<CategoryDialogFragment>(catalogs).let {
            it.findViewById<EditText>(R.id.category_name)!!.setText("Leisure")
            it.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        Host.idle(5)
        // Renaming the parent rewrites the stored full name of its child.
        assertEquals("Leisure:Books", fullName("Books"))
        assertTrue(Host.texts(list).contains("Leisure"))

        // An existing category moved under a parent takes the parent's name too.
        sheetAction(catalogs, list, "Comics", R.id.edit)
        saveCategory(dialog<CategoryDialogFragment>(catalogs), "Comics", "Leisure")
        assertEquals("Leisure:Comics", fullName("Comics"))

        // Turning the screen rebuilds the catalog pages on the projects tab and the categories beside it.
        val turned = Robolectric.buildActivity(CatalogsActivity::class.java, catalogs.intent).setup()
        turned.get().findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        Host.idle(5)
        // The selected tab (2) must survive recreation.
        turned.recreate()
        Host.idle(5)
        assertEquals(2, turned.get().findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
    }

    @Test
    fun deletingAUsedProjectMovesItsTransactionsAndSubprojectsToTheParent() {
        val db = MoneyWalletDatabase.createInstance(ApplicationProvider.getApplicationContext())
        val home = Project("Home").also { db.projectDao.add(it) }
        val repairs = Project("Repairs", home).also { db.projectDao.add(it) }
        val roof = Project("Roof", repairs).also { db.projectDao.add(it) }
        val cash = db.accountDao.all().first { it.name == "Cash" }
        // The transaction is tied to the middle project, Repairs.
        val paint = Transaction(accountId = cash.id, amount = BigDecimal("-40"), projectId = repairs.id).also { db.transactionDao.add(it) }
        val catalogs = catalogs(2)
        val list = catalogs.findViewById<RecyclerView>(R.id.project_recycler_view)
        sheetAction(catalogs, list, "Repairs", R.id.delete)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(5)

        // Roof now shows at the top level of the list, next to Home.
        assertEquals(listOf("Home", "Roof"), Host.texts(list).map { it.trim() })
        // Deleting Repairs moves its transaction up to Home.
        assertEquals(home.id, db.transactionDao.get(paint.id)!!.projectId)
        // The subproject also moves up, and its full name drops the deleted level:
        // Home:Repairs:Roof becomes Home:Roof.
        assertEquals(home.id to "Home:Roof", db.projectDao.get(roof.id)!!.let { it.parentId to it.fullName })
    }
}
