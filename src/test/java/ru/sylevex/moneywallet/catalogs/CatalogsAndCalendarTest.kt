package ru.sylevex.moneywallet.catalogs

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.leinardi.android.speeddial.SpeedDialView
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.accounts.startWorkManager
import ru.sylevex.moneywallet.calendar.CalendarViewActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.Transaction
import com.applandeo.materialcalendarview.R as CalendarR

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class CatalogsAndCalendarTest {
    private fun main(): MainActivity {
        startWorkManager()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        return main
    }

    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The month grid the calendar's pager shows. */
    private fun shownMonth(calendar: CalendarViewActivity): GridView {
        val pager = calendar.findViewById<ViewPager>(CalendarR.id.calendarViewPager)
        return views(pager, GridView::class.java).single { it.left == pager.scrollX }
    }

    private fun cells(grid: GridView) = (0 until grid.childCount).map { grid.getChildAt(it) }

    private fun markedDays(grid: GridView) = cells(grid)
        .filter { it.findViewById<ImageView>(CalendarR.id.dayIcon).drawable != null }
        .map { it.findViewById<TextView>(CalendarR.id.dayLabel).text.toString().toInt() }

    @Test
    fun calendarMarksTheDaysOfTransactionsAndListsADay() {
        val main = main()
        val db = MoneyWalletDatabase.createInstance(main)
        val cash = db.accountDao.all().first { it.name == "Cash" }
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
        assertEquals(listOf(10, 17), markedDays(month))
        val tenth = cells(month).indexOfFirst { it.findViewById<TextView>(CalendarR.id.dayLabel).text == "10" }
        month.performItemClick(month.getChildAt(tenth), tenth, 0)
        Host.idle(10)
        val list = Host.texts(calendar.findViewById<RecyclerView>(R.id.recycler_view))
        assertEquals(listOf("Bread", "Refund"), listOf("Bread", "Refund", "Bus", "Taxi").filter { it in list })

        val speedDial = calendar.findViewById<SpeedDialView>(R.id.add_button)
        speedDial.open()
        speedDial.findViewById<View>(R.id.add_transaction).performClick()
        Host.idle()
        val editor = shadowOf(calendar).nextStartedActivity
        assertEquals(TransactionActivity::class.java.name, editor.component!!.className)
        val date = Calendar.getInstance().apply { time = editor.getSerializableExtra(TransactionActivity::class.java.name + ".DATE") as Date }
        assertEquals(10, date.get(Calendar.DAY_OF_MONTH))

        calendar.findViewById<View>(CalendarR.id.forwardButton).performClick()
        Host.idle(10)
        assertEquals(listOf(20), markedDays(shownMonth(calendar)))
    }
}
