/*
 * Runs the scheduled-payment pass as a background worker: each run opens its own database,
 * executes every due schedule entry marked for automatic execution, then reads the schedule again
 * to build one reminder for the entries due by the end of today. Each auto-executed transaction
 * gets its own notification, can be pushed to the shared-data cache, and causes one dashboard
 * reset per run. The reminder sums up missed and today's payments. Both kinds of notification use
 * the channel that doWork creates before either pass, and notifyStatus reports the run at its
 * start and at its end.
 */
package ru.sylevex.moneywallet.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.WorkerParameters

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

import javax.inject.Inject

import kotlin.random.Random

import ru.sylevex.moneywallet.BasicCoroutineWorker
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.cloud.models.TransactionModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.execute
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.services.notifications.ModelFactory

class ScheduledTransactionsWorker(context: Context, workerParams: WorkerParameters): BasicCoroutineWorker(context, workerParams) {
    /**
     * Set by the app component at the start of doWork and used only for the two status reports.
     */
    @Inject
    lateinit var storage: WorkerStorageRepository

    /**
     * Drawn at random for each worker instance, so a new run almost always posts its reminder
     * under a new id instead of replacing the last one.
     */
    private val notificationId: Int = Random.nextInt()

    companion object {
        const val JOB_UNIQUE_NAME = "ScheduledTransactions"

        // Used by both the auto-execution and the reminder notifications, and must match the
        // channel built in createNotificationChannel.
        private const val CHANNEL_ID = "schedule_execution_channel"
    }

    override suspend fun doWork(): Result {
        (applicationContext as? App)?.appComponent?.inject(this)
        // Relies on the injection above having set the lateinit storage.
        notifyStatus(storage, true, true)

        setProgress(resultData)
        createNotificationChannel()
        val db = MoneyWalletDatabase.createInstance(applicationContext)
        // Stays false if either pass throws, so the final report marks the run as not completed.
        // The exception then passes through the finally block and success is never returned.
        var completed = false
        try {
            processAutoExecution(db)
            processScheduleNotifications(db)
            completed = true
        } finally {
            // The database opened by this run is closed on both success and failure.
            db.close()
            notifyStatus(storage, false, completed)
        }
        return Result.success(resultData)
    }

    private fun processAutoExecution(db: MoneyWalletDatabase) {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.resetTime()
        // Moves one day past the reset date, so the check below takes every entry due at or before
        // tomorrow's midnight. On 10 March, an entry at 10 March 15:00 or 11 March 00:00 runs, but
        // one at 11 March 00:01 does not.
        calendar.add(Calendar.DAY_OF_MONTH, 1)

        val currentDate = calendar.time

        var updateWidget = false

        val schedule = db.scheduledTransactionDao.getSchedule()
        for (scheduledTransaction in schedule) {
            if (!currentDate.before(scheduledTransaction.nextPayDate)) {
                if (scheduledTransaction.isExecuteAutomatically) {
                    val transactionId = scheduledTransaction.execute(applicationContext, db)
                    if (PreferencesHelper.getSharedDataEnabled(applicationContext)) {
                        // Done only with shared data enabled: the stored transaction becomes its
                        // notification form, then a cloud model, before caching. The !! makes a
                        // failed conversion throw and end the run.
                        var transactionNotification = ModelFactory.toNotification(db, db.transactionDao.get(transactionId))!!
                        var transactionModel = TransactionModel.toTransactionModel(transactionNotification)
                        SharedDataService.saveToCache(applicationContext, null, transactionModel)
                    }
                    notifyAutoExecutedTransaction(transactionId, db)
                    updateWidget = true
                }
            }
        }

        // The dashboard is reset once, and only if at least one entry was executed.
        if (updateWidget)
            PreferencesHelper.resetDashboard(applicationContext)
    }

    private fun notifyAutoExecutedTransaction(transactionId: UUID, db: MoneyWalletDatabase) {
        val transaction = db.transactionDao.get(transactionId)
        val currency = db.currencyDao.getForAccount(transaction!!.accountId)
        val intent = TransactionActivity.newIntent(applicationContext, transactionId)

        // The id's hashCode is both the request code and the notification id, so each executed
        // transaction keeps its own PendingIntent and notification unless hashes collide.
        // FLAG_IMMUTABLE is added only on API 23 and up.
        val contentIntent = PendingIntent.getActivity(
            applicationContext,
            transactionId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        )

        val notificationBuilder = createNotificationBuilder(CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(getString(R.string.notifications_schedule_execution_title))
            .setAutoCancel(true)
            .setContentText(applicationContext.getString(R.string.notifications_schedule_execution_message, currency.amountToText(transaction.amount)))
            .setContentIntent(contentIntent)


        NotificationManagerCompat.from(applicationContext).notify(transactionId.hashCode(), notificationBuilder.build())
    }

    /**
     * Runs after auto-execution, so it reads the schedule afresh and sorts each entry due by
     * tomorrow's midnight into today's or missed payments.
     */
    private fun processScheduleNotifications(db: MoneyWalletDatabase) {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.resetTime()
        val currentDate = calendar.time
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val tomorrow = calendar.time
        // Steps back two days from tomorrow to reach yesterday, giving three bounds: yesterday,
        // today and tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, -2)
        val yesterday = calendar.time


        val schedule = db.scheduledTransactionDao.getSchedule()

        val paymentString = ArrayList<String>()
        var missedTransactions = 0
        var todayPayments = 0

        val dateFormat = SimpleDateFormat("dd.MM", Locale.getDefault())

        for (scheduledTransaction in schedule) {
            // The destructuring is positional: component 4 is accountId, 5 is amount and 16 is
            // nextPayDate, so reordering the entity's properties would silently change these
            // bindings.
            val (_, _, _, accountId, amount, _, _, _, _, _, _, _, _, _, _, nextPayDate) = scheduledTransaction

            if (tomorrow.before(nextPayDate))
                continue

            // An entry counts as today's when it falls after today's midnight, up to tomorrow's
            // midnight inclusive; otherwise it counts as missed. An entry at exactly today 00:00
            // is therefore missed.
            if (currentDate.before(nextPayDate))
                ++todayPayments
            else
                ++missedTransactions

            val currency = db.currencyDao.getForAccount(accountId)

            // Each item is a date label plus the amount. The "yesterday" label appears only for
            // times strictly between yesterday's and today's midnight, so an entry at yesterday
            // 00:00 shows its dd.MM date instead.
            paymentString.add(String.format(
                "%s %s",
                if (yesterday.before(nextPayDate) && currentDate.after(nextPayDate))
                    getString(R.string.notifications_schedule_reminder_yesterday)
                else dateFormat.format(nextPayDate), currency.amountToText(amount)
            ))
        }

        // Nothing is posted when no entry is due, and the sub text lists only the non-zero counts.
        if (paymentString.isNotEmpty()) {
            val countsText = ArrayList<String>()
            if (missedTransactions > 0)
                countsText.add(applicationContext.getString(R.string.notifications_schedule_reminder_expired_count, missedTransactions))

            if (todayPayments > 0)
                countsText.add(applicationContext.getString(R.string.notifications_schedule_reminder_today_count, todayPayments))

            val startupIntent = MainActivity.scrollToScheduleIntent(applicationContext)
            val stackBuilder = TaskStackBuilder.create(applicationContext).run {
                addNextIntentWithParentStack(startupIntent)
                // The fixed request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one
                // PendingIntent, which opens the schedule view with its parent stack.
                getPendingIntent(0,  PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
            }

            val notificationBuilder = createNotificationBuilder(CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_tile)
                .setContentTitle(getString(R.string.notifications_schedule_reminder_title))
                .setAutoCancel(true)
                .setContentText(paymentString.joinToString(", "))
                .setSubText(countsText.joinToString(", "))
                .setContentIntent(stackBuilder)


            NotificationManagerCompat.from(applicationContext).notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * Does work only on API 26 and up, where notifications need a channel, and is called on every
     * run before any notification is built.
     */
    private fun createNotificationChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val name = getString(R.string.notifications_schedule_execution_channel_name)
            val description = getString(R.string.notifications_schedule_execution_channel_description)
            val channel = NotificationChannel(
                CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setShowBadge(false)
            channel.description = description

            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
