/*
 * Checks and repairs the wallet's Room database in the background, then compacts the file. doWork
 * first injects its repository and passes it with start flags to notifyStatus. It then creates the
 * notification channel and opens its own database instance, and runs the steps in a fixed order.
 * Repair steps rewrite stale full names, duplicate budget categories and lowercase text keys in
 * place. Detection steps post one notification per bad transaction and add to an error count. A
 * manual launch from runManually flags the input so that a run with no errors also posts a success
 * notice.
 */
package ru.sylevex.moneywallet.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlin.random.Random
import ru.sylevex.moneywallet.BasicCoroutineWorker
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction

class DatabaseMaintenanceWorker(context: Context, workerParams: WorkerParameters) : BasicCoroutineWorker(context, workerParams) {

    /**
     * Set only by the inject call at the top of doWork, and read right after it by notifyStatus.
     */
    @Inject
    lateinit var storage: WorkerStorageRepository

    /**
     * Drawn once per worker instance and used only by the success notice, so each manual run posts
     * its own notice instead of replacing the last one.
     */
    private val notificationId = Random.nextInt()

    /**
     * The channel is created before any check runs, so every notification posted below has its
     * channel. The finally block closes the database and reports the end status even when a step
     * throws, and the exception then still leaves doWork.
     */
    override suspend fun doWork(): Result {
        val application = applicationContext as? App
        application?.appComponent?.inject(this)
        notifyStatus(storage, true, true)
        createNotificationChannel()
        val db = MoneyWalletDatabase.createInstance(applicationContext)
        // Counts only the problems found by the three detection steps; rows fixed by the repair
        // steps add nothing.
        var errorsCount = 0
        var completed = false
        try {
            val sqLiteDatabase = db.openHelper.writableDatabase
            checkCategoriesFullName(sqLiteDatabase)
            checkProjectsFullName(sqLiteDatabase)
            // A plain assignment because this is the first counted step; the two after it add with
            // +=.
            errorsCount = checkSplitsSum(sqLiteDatabase)
            errorsCount += checkTransfers(db)
            errorsCount += checkTransactionAccount(db)
            checkBudgetCategoriesDuplicates(sqLiteDatabase)
            checkIdUpperCase(sqLiteDatabase)
            // before closing, a database optimization is being performed
            sqLiteDatabase.execSQL("VACUUM;")
            // Reached only if every step and the VACUUM finished, so notifyStatus receives false
            // after any exception.
            completed = true
        } finally {
            db.close()
            notifyStatus(storage, false, completed)
        }
        // Scheduled runs stay silent when nothing is wrong; problems were already reported one by
        // one. The worker returns success whether or not errors were found.
        if (errorsCount == 0 && inputData.getBoolean(IS_MANUAL_LAUNCH, false))
            notifySuccessCheck()
        return Result.success(resultData)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26. On older devices the builder from
        // createNotificationBuilder is given CHANNEL_ID without a channel being created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notifications_database_check_channel_name)
            val descriptionText = getString(R.string.notifications_database_check_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                setShowBadge(false)
                description = descriptionText
            }
            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The recursive CTE starts at root categories, whose computed name is their own Name. Each
     * level appends ":" and the child's Name, so root "Food" with child "Cafe" gives "Food:Cafe".
     * The anchor copies Name into the FullName column as well, so a root never mismatches and is
     * never rewritten. LEVEL<99 stops descent after 100 levels. Categories not reachable from a
     * root are not visited.
     */
    private fun checkCategoriesFullName(db: SupportSQLiteDatabase) {
        val sql = "WITH RECURSIVE\n" +
                "category_tree(Id, Name, FullName_calculated, FullName, Level) AS (\n" +
                "SELECT Category.CategoryID, Category.Name, Category.Name, Category.Name, 0 from Category WHERE ParentCategoryCategoryID is null\n" +
                "    UNION ALL\n" +
                "    SELECT Category.CategoryID, Category.Name, category_tree.FullName_calculated || \":\" || Category.Name, Category.FullName, category_tree.level+1\n" +
                "      FROM Category JOIN category_tree ON Category.ParentCategoryCategoryID=category_tree.id WHERE LEVEL<99\n" +
                ")\n" +
                "select Id, FullName_calculated from category_tree where FullName_calculated!=FullName"
        // Only rows whose stored FullName differs from the computed path are updated, with the new
        // name and ID bound as parameters.
        db.query(sql).use {
            while (it.moveToNext()) {
                db.execSQL("UPDATE Category SET FullName=? WHERE CategoryID=?", arrayOf(it.getString(1), it.getString(0)))
            }
        }
    }

    /**
     * Same walk as for categories, over Project and ParentProjectProjectID. Roots keep their
     * stored FullName, and a child of root "Home" named "Repair" gets "Home:Repair".
     */
    private fun checkProjectsFullName(db: SupportSQLiteDatabase) {
        val sql = "WITH RECURSIVE\n" +
                "project_tree(Id, Name, FullName_calculated, FullName, Level) AS (\n" +
                "SELECT Project.ProjectID, Project.Name, Project.Name, Project.Name, 0 from Project WHERE ParentProjectProjectID is null\n" +
                "    UNION ALL\n" +
                "    SELECT Project.ProjectID, Project.Name, project_tree.FullName_calculated || \":\" || Project.Name, Project.FullName, project_tree.level+1\n" +
                "      FROM Project JOIN project_tree ON Project.ParentProjectProjectID=project_tree.id WHERE LEVEL<99\n" +
                ")\n" +
                "select Id, FullName_calculated from project_tree where FullName_calculated!=FullName"
        db.query(sql).use {
            while (it.moveToNext()) {
                db.execSQL("UPDATE Project SET FullName=? WHERE ProjectID=?", arrayOf(it.getString(1), it.getString(0)))
            }
        }
    }

    /**
     * total() returns 0.0 when a transaction has no splits, so SplitSum != 0 skips unsplit
     * transactions. The 1e-6 tolerance absorbs floating-point noise. Splits 30 and 20 on an amount
     * of 60 give SplitSum 50 and a difference of 10, so that transaction is reported.
     */
    private fun checkSplitsSum(db: SupportSQLiteDatabase): Int {
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        var errorsCount = 0
        // transactions whose splits don't add up to the transaction amount
        db.query("SELECT (SELECT total(Amount) FROM Split WHERE Split.ParentTransactionTransactionID=`Transaction`.TransactionID) as SplitSum, `Transaction`.Amount, `Transaction`.TransactionID FROM `Transaction` WHERE SplitSum != 0 AND abs(SplitSum - `Transaction`.Amount) > 1e-6").use {
            while (it.moveToNext()) {
                val transactionId = getUUID(it, it.getColumnIndex("TransactionID"))
                val intent = TransactionActivity.newIntent(applicationContext, transactionId!!)
                @Suppress("INLINE_FROM_HIGHER_PLATFORM")
                val pendingIntent = PendingIntent.getActivity(applicationContext, transactionId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
                val notifyBuilder = createNotificationBuilder(CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_tile)
                    .setContentTitle(getString(R.string.notifications_database_check_splits_title))
                    .setAutoCancel(true)
                    .setStyle(
                        Notification.BigTextStyle()
                        .setSummaryText(getString(R.string.notifications_database_check_splits_message))
                        .bigText(applicationContext.getString(R.string.notifications_database_check_splits_message_details, it.getDouble(0), it.getDouble(1))))
                    .setContentIntent(pendingIntent)
                notificationManager.notify(transactionId.hashCode(), notifyBuilder.build())
                errorsCount++
            }
        }
        return errorsCount
    }

    /**
     * The self LEFT JOIN leaves ot.TransactionID null exactly when the referenced counterpart row
     * is gone. Rows with no counterpart reference are excluded by the IS NOT NULL test.
     */
    private fun checkTransfers(db: MoneyWalletDatabase): Int {
        var errorsCount = 0
        // transfers whose counterpart transaction no longer exists
        db.openHelper.readableDatabase.query("SELECT t.TransactionID tid, t.OtherTransactionTransactionID otid FROM `Transaction` t LEFT JOIN `Transaction` ot ON ot.TransactionID=t.OtherTransactionTransactionID WHERE t.OtherTransactionTransactionID IS NOT NULL AND ot.TransactionID IS NULL").use {
            // The column index is read once, after the first row is known to exist. The do-while
            // then handles that row and every row after it.
            if (it.moveToNext()) {
                val colNo = it.getColumnIndex("tid")
                do {
                    // Every dangling row adds to the count, but a notification is posted only if
                    // the DAO can load the transaction.
                    val transaction = db.transactionDao.get(getUUID(it, colNo)!!)
                    if (transaction != null) {
                        // The amount text in the notification uses the currency of the
                        // transaction's own account.
                        val currency = db.currencyDao.getForAccount(transaction.accountId)
                        notifyWrongTransfer(transaction, currency)
                    }
                    errorsCount++
                } while (it.moveToNext())
            }
        }
        return errorsCount
    }

    private fun checkTransactionAccount(db: MoneyWalletDatabase): Int {
        val sqLiteDatabase = db.openHelper.readableDatabase
        // The main currency's digit count formats the amounts below, with 2 used when no main
        // currency is found.
        val mainCurrency = db.currencyDao.getMainCurrency()
        var errorsCount = 0
        // transactions that refer to a missing account
        sqLiteDatabase.query("SELECT a.AccountID aid, t.TransactionID tid FROM `Transaction` t LEFT JOIN Account a ON a.AccountID=t.AccountAccountID WHERE aid IS NULL").use {
            if (it.moveToNext()) {
                val colNo = it.getColumnIndex("tid")
                do {
                    val transaction = db.transactionDao.get(getUUID(it, colNo)!!)
                    if (transaction != null) {
                        notifyWrongTransactionAccount(transaction, mainCurrency?.digits ?: 2)
                    }
                    errorsCount++
                } while (it.moveToNext())
            }
        }
        return errorsCount
    }

    private fun checkIdUpperCase(db: SupportSQLiteDatabase) {
        var primaryKeyColumnName: String
        val tables = mutableListOf<String>()
        db.query("SELECT tbl_name FROM sqlite_master WHERE sql IS NOT NULL AND type='table'").use {
            while (it.moveToNext()) {
                tables.add(it.getString(0))
            }
        }
        tables.forEach { table ->
            primaryKeyColumnName = ""
            db.query("pragma table_info(`$table`)").use {
                val nameColumnIndex = it.getColumnIndex("name")
                val typeColumnIndex = it.getColumnIndex("type")
                val pkColunnIndex = it.getColumnIndex("pk")
                while (it.moveToNext()) {
                    //it should be only one column with primary key 1 of type TEXT
                    if (it.getString(typeColumnIndex) == "TEXT" && it.getInt(pkColunnIndex) == 1) {
                        primaryKeyColumnName = it.getString(nameColumnIndex)
                        break
                    }
                }
            }
            if (primaryKeyColumnName.isNotBlank()) {
                var need2Update = false
                // The count comes first so the UPDATE runs only on tables that hold mixed-case
                // keys. A key 'ab12' becomes 'AB12', and a key that is already uppercase is left
                // as it is.
                db.query("SELECT COUNT(*) FROM `$table` WHERE UPPER($primaryKeyColumnName) != $primaryKeyColumnName").use {
                    if (it.moveToNext() && it.getInt(0) > 0)
                        need2Update = true
                }
                // we should not run update query if no broken records are found
                if (need2Update)
                    db.execSQL("UPDATE `$table` SET $primaryKeyColumnName=UPPER($primaryKeyColumnName) WHERE UPPER($primaryKeyColumnName) != $primaryKeyColumnName")
            }
        }
    }

    /**
     * This and notifyWrongTransactionAccount both use transaction.id.hashCode() as the
     * notification ID. A transaction caught by both checks keeps only the later account notice,
     * because checkTransfers runs first.
     */
    private fun notifyWrongTransfer(transaction: Transaction, currency: Currency) {
        val intent = TransactionActivity.newIntent(applicationContext, transaction.id)
        @Suppress("INLINE_FROM_HIGHER_PLATFORM")
        val pendingIntent = PendingIntent.getActivity(applicationContext, transaction.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        val notifyBuilder = createNotificationBuilder(CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(getString(R.string.notifications_database_check_transfer_title))
            .setAutoCancel(true)
            .setStyle(
                Notification.BigTextStyle()
                .setSummaryText(getString(R.string.notifications_database_check_transfer_message))
                .bigText(applicationContext.getString(R.string.notifications_database_check_transfer_message_details, SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(transaction.date), currency.amountToText(transaction.amount))))
            .setContentIntent(pendingIntent)
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        @Suppress("INLINE_FROM_HIGHER_PLATFORM")
        notificationManager.notify(transaction.id.hashCode(), notifyBuilder.build())
    }

    private fun notifyWrongTransactionAccount(transaction: Transaction, digits: Int) {
        val intent = TransactionActivity.newIntent(applicationContext, transaction.id)
        @Suppress("INLINE_FROM_HIGHER_PLATFORM")
        val pendingIntent = PendingIntent.getActivity(applicationContext, transaction.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        val notifyBuilder = createNotificationBuilder(CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(getString(R.string.notifications_database_check_transaction_account_title))
            .setAutoCancel(true)
            .setStyle(
                Notification.BigTextStyle()
                .setSummaryText(getString(R.string.notifications_database_check_transaction_account_message))
                .bigText(applicationContext.getString(R.string.notifications_database_check_transaction_account_message_details,
                    SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(transaction.date),
                    NumberFormat.getInstance().format(transaction.amount.setScale(digits, RoundingMode.HALF_EVEN).toDouble()))))
            .setContentIntent(pendingIntent)
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        @Suppress("INLINE_FROM_HIGHER_PLATFORM")
        notificationManager.notify(transaction.id.hashCode(), notifyBuilder.build())
    }

    /**
     * Groups rows by budget and category and keeps the row with the smallest stored ID. If one
     * budget holds three rows for the same category with IDs A, B and C, row A is kept and B and C
     * are deleted.
     */
    private fun checkBudgetCategoriesDuplicates(db: SupportSQLiteDatabase) {
        // keep only one budget category per category and budget
        db.query("SELECT min(BudgetCategoryID) as ID, CategoryCategoryID, ParentBudgetBudgetID, COUNT(*) as cnt FROM BudgetCategory GROUP BY ParentBudgetBudgetID, CategoryCategoryID HAVING cnt > 1").use {
            while (it.moveToNext()) {
                val primaryId = getUUID(it, it.getColumnIndex("ID"))
                val categoryId = getUUID(it, it.getColumnIndex("CategoryCategoryID"))
                val parentId = getUUID(it, it.getColumnIndex("ParentBudgetBudgetID"))
                // The UUIDs read from the cursor are turned back into strings with asString before
                // they are bound to the DELETE.
                db.execSQL("DELETE FROM BudgetCategory WHERE BudgetCategoryID<>? AND CategoryCategoryID=? AND ParentBudgetBudgetID=?", arrayOf(asString(primaryId!!), asString(categoryId!!), asString(parentId!!)))
            }
        }
    }

    /**
     * Posted under notificationId rather than a transaction hash, so it cannot replace a problem
     * notification from this run.
     */
    private fun notifySuccessCheck() {
        val builder = createNotificationBuilder(CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(getString(R.string.notifications_database_check_channel_name))
            .setContentText(getString(R.string.notifications_database_check_no_error))
            .setAutoCancel(true)
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        notificationManager.notify(notificationId, builder.build())
    }

    companion object {
        const val JOB_UNIQUE_NAME = "DatabaseMaintenance"
        const val IS_MANUAL_LAUNCH = "IS_MANUAL_LAUNCH"
        /**
         * One channel carries every notification this worker posts, including the success notice.
         */
        private const val CHANNEL_ID = "splits_sum_check_channel"

        /**
         * The request is queued under "DatabaseMaintenance.ONCE", a name apart from
         * JOB_UNIQUE_NAME. With APPEND_OR_REPLACE, a request made while an earlier one is pending
         * or running waits behind it. An earlier request that failed or was cancelled is replaced
         * instead.
         */
        fun runManually(context: Context) {
            val data = Data.Builder().putBoolean(IS_MANUAL_LAUNCH, true).build()
            val jobRequest = OneTimeWorkRequest.Builder(DatabaseMaintenanceWorker::class.java)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork("$JOB_UNIQUE_NAME.ONCE", ExistingWorkPolicy.APPEND_OR_REPLACE, jobRequest)
        }
    }
}
