/*
 * Exercises MainActivity's schedule tab: adding a monthly schedule through the editor; executing,
 * skipping, editing-and-executing, postponing and deleting it from the item sheet; and the daily
 * work that runs automatic schedules and reminds of manual ones. openScheduleTab must run first in
 * every test, since it sets main and list and db reads through list. Each action is checked
 * against the Transaction table, the schedule's nextPayDate and its sorted edit history.
 */
package ru.sylevex.moneywallet.schedule

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.ScheduledTransactionListFragment
import ru.sylevex.moneywallet.ScheduledTransactionMenuBottomSheetFragment
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.host.Host
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.ScheduleEditHistory
import ru.sylevex.moneywallet.models.ScheduleEditHistory.Create
import ru.sylevex.moneywallet.models.ScheduleEditHistory.Delete
import ru.sylevex.moneywallet.models.ScheduleEditHistory.EditAndExecute
import ru.sylevex.moneywallet.models.ScheduleEditHistory.Execute
import ru.sylevex.moneywallet.models.ScheduleEditHistory.Postpone
import ru.sylevex.moneywallet.models.ScheduleEditHistory.Skip
import ru.sylevex.moneywallet.models.ScheduleType
import ru.sylevex.moneywallet.models.ScheduledTransaction

@RunWith(RobolectricTestRunner::class)
class ScheduledTransactionsTest {
    private lateinit var main: MainActivity
    private lateinit var list: ScheduledTransactionListFragment
    /**
     * A getter, so it fails until openScheduleTab has set list.
     */
    private val db: MoneyWalletDatabase get() = list.mDatabase
    /**
     * Drops the milliseconds, for example 1,700,000,000,123 becomes 1,700,000,000,000, because the
     * dates read back are compared to this value with equality.
     */
    private val now = Date(System.currentTimeMillis() / 1000 * 1000)

    private fun openScheduleTab() {
        main = Host.startMain().get()
        main.findViewById<BottomNavigationView>(R.id.main_navigation).selectedItemId = R.id.main_navigation_schedule
        Host.idle()
        list = main.supportFragmentManager.fragments.filterIsInstance<ScheduledTransactionListFragment>().single()
    }

    /**
     * Uses the first Cash account; date and nextPayDate both equal now, so the schedule is due at
     * once.
     */
    private fun addMonthly(amount: String, automatic: Boolean = false) = ScheduledTransaction(
        accountId = db.accountDao.all().first { it.type == AccountType.Cash }.id, amount = BigDecimal(amount),
        type = ScheduleType.EveryMonth, date = now, nextPayDate = now, isExecuteAutomatically = automatic
    ).also { db.scheduledTransactionDao.add(it) }

    private fun enterAmount(digits: String) {
        Host.enterAmount(ShadowDialog.getLatestDialog() as AlertDialog, digits)
        Host.idle()
    }

    private fun recycler() = list.requireView().findViewById<RecyclerView>(R.id.scheduled_transaction_recycler_view)

    /** Long-presses the list row [position] and taps [action] in the item sheet. */
    private fun itemAction(position: Int, action: Int) {
        // A long press opens the item's bottom sheet. After the tap, advancing the clock by 300 ms
        // runs delayed work, and Host.idle then drains the rest.
        recycler().findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        Host.idle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<ScheduledTransactionMenuBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        Host.idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    private fun startedEditor() =
        Robolectric.buildActivity(TransactionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { Host.idle() }

    /**
     * Returns every Amount as a double in cursor order, or an empty list when there are no
     * transactions.
     */
    private fun transactionAmounts(): List<Double> = db.query("SELECT Amount FROM `Transaction`", null).use { c ->
        generateSequence { if (c.moveToNext()) c.getDouble(0) else null }.toList()
    }

    /**
     * Sorting makes the checks independent of insertion order, so expected lists are written in
     * sorted order, not event order: creating, executing and then skipping is expected as Create,
     * Skip, Execute.
     */
    private fun history(id: UUID) = db.historyScheduledTransactionDao.getHistory(id).map { it.editMode }.sorted()

    /**
     * Uses Calendar arithmetic, so a month added to January 31 gives the last day of February.
     */
    private fun later(date: Date, field: Int, count: Int): Date = Calendar.getInstance().apply { time = date; add(field, count) }.time

    @Test
    fun monthlyScheduleIsAddedExecutedAndSkipped() {
        openScheduleTab()
        shadowOf(main).clickMenuItem(R.id.menu_schedule_add)
        val editor = startedEditor()
        editor.findViewById<View>(R.id.amount).performClick()
        Host.idle()
        enterAmount("50")
        // Page 2 holds the template spinner; entry 5 yields the EveryMonth type checked below.
        editor.findViewById<ViewPager2>(R.id.viewpager).currentItem = 2
        Host.idle()
        editor.findViewById<Spinner>(R.id.template).setSelection(5)
        editor.findViewById<View>(R.id.transaction_edit_save).performClick()
        Host.idle()
        assertTrue(editor.isFinishing)

        val added = db.scheduledTransactionDao.getAll().single()
        assertEquals(ScheduleType.EveryMonth, added.type)
        val start = added.nextPayDate
        // Row 0 is the week group header, and the schedule's row follows with its amount, account
        // and amount again.
        assertEquals(listOf(list.getString(R.string.schedule_group_week), "\$-50", "Cash", "\$-50"), Host.texts(recycler()).take(4))

        // Position 1 is the first schedule row after the header.
        itemAction(1, R.id.execute)
        confirm()
        assertEquals(listOf(-50.0), transactionAmounts())
        val executed = db.scheduledTransactionDao[added.id]!!
        assertEquals(later(start, Calendar.MONTH, 1), executed.nextPayDate)
        assertEquals(1, executed.payedCount)
        assertEquals(listOf(Create, Execute), history(added.id))

        itemAction(1, R.id.skip)
        confirm()
        assertEquals(listOf(-50.0), transactionAmounts())
        // Skipping moves the date a second month without adding a transaction.
        assertEquals(later(start, Calendar.MONTH, 2), db.scheduledTransactionDao[added.id]!!.nextPayDate)
        assertEquals(listOf(Create, Skip, Execute), history(added.id))
    }

    @Test
    fun editAndExecutePostponeAndDeleteKeepTheHistory() {
        openScheduleTab()
        val schedule = addMonthly("-40")
        Host.idle()

        // Saving the editor unchanged adds -40 and advances the schedule by one month.
        itemAction(1, R.id.edit_and_execute)
        val editor = startedEditor()
        editor.findViewById<View>(R.id.transaction_edit_save).performClick()
        Host.idle()
        assertEquals(listOf(-40.0), transactionAmounts())
        assertEquals(later(now, Calendar.MONTH, 1), db.scheduledTransactionDao[schedule.id]!!.nextPayDate)
        assertEquals(listOf(EditAndExecute), history(schedule.id))

        itemAction(1, R.id.postpone)
        val postpone = ShadowDialog.getLatestDialog() as AlertDialog
        postpone.findViewById<RadioButton>(R.id.week)!!.isChecked = true
        confirm()
        // Postponing by a week adds seven days to the date already moved a month forward.
        assertEquals(later(later(now, Calendar.MONTH, 1), Calendar.DATE, 7), db.scheduledTransactionDao[schedule.id]!!.nextPayDate)
        assertEquals(listOf(Postpone, EditAndExecute), history(schedule.id))

        itemAction(1, R.id.delete)
        confirm()
        // Deleting removes the schedule but keeps its history, and the list then shows the empty
        // view.
        assertNull(db.scheduledTransactionDao[schedule.id])
        assertEquals(listOf(Delete, Postpone, EditAndExecute), history(schedule.id))
        assertTrue(list.requireView().findViewById<View>(R.id.no_scheduled_transactions).isShown)
    }

    @Test
    fun workerExecutesTheAutomaticScheduleAndRemindsOfTheManualOne() {
        openScheduleTab()
        val automatic = addMonthly("-20", automatic = true)
        val manual = addMonthly("-30")
        Host.idle()

        // The list enqueued the daily work; the system's job scheduler starts it when its time comes.
        val work = WorkManager.getInstance(main).getWorkInfosForUniqueWork("ScheduledTransactions").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // Starts the work at once instead of waiting for the system scheduler.
        WorkManagerImpl.getInstance(main).startWork(work.id.toString())
        val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
        // Waits for at least two notifications, one for each schedule.
        Host.idleUntil { notifications.allNotifications.size >= 2 }

        assertEquals(listOf(-20.0), transactionAmounts())
        assertEquals(later(now, Calendar.MONTH, 1), db.scheduledTransactionDao[automatic.id]!!.nextPayDate)
        // The manual schedule is not executed, so its date stays at now.
        assertEquals(now, db.scheduledTransactionDao[manual.id]!!.nextPayDate)
        val shown = notifications.allNotifications.associate {
            it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() to it.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString()
        }
        // The automatic one reports its execution without subtext; the manual reminder shows the
        // date as dd.MM with the amount, and the subtext Today: 1.
        assertEquals(mapOf("Transaction of \$-20.00 executed" to null, SimpleDateFormat("dd.MM").format(now) + " \$-30.00" to "Today: 1"), shown)
    }
}
