/*
 * Uploads a backup to OneDrive as a WorkManager job: an encrypted copy of the app's SQLite
 * database, or the file named in the input data, sent in fixed-size parts through an upload
 * session. doWork gets an auth header from the input or by waiting for the authenticator to sign
 * in, builds the bytes, opens a session under /MoneyWallet/Backup, and sends parts until the
 * server's expected ranges are used up. The builder and notificationManager fields are set early
 * in doWork and then shared by the notification helpers, which all redraw one notification. The
 * companion enqueues one-off and periodic requests, and its tags decide the uploaded name's suffix
 * and which work can be queried or cancelled.
 */
package ru.sylevex.moneywallet.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.Operation
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import ru.sylevex.moneywallet.BasicCoroutineWorker
import ru.sylevex.moneywallet.Encryption
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SyncHandlerActivity
import ru.sylevex.moneywallet.cloud.OneDriveApiWrapper
import ru.sylevex.moneywallet.cloud.UnauthorizedException
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

/**
 * Each return path calls notifyStatus with two false flags, except the start, which passes true
 * for both, and success, which passes false then true; progress is also published through
 * setProgress as a 0 to 100 value under PROGRESS.
 */
class BackupWorker(context: Context, workerParams: WorkerParameters) :
    BasicCoroutineWorker(context, workerParams) {
    /**
     * Filled in by the inject call at the top of doWork, and only when applicationContext is an
     * App; it is read only after that call.
     */
    @Inject
    lateinit var storage: WorkerStorageRepository

    /**
     * Used only when no auth header arrives in the input data; initOneDrive waits on its state,
     * and its authHeader is read after sign-in succeeds.
     */
    @Inject
    @Named("OneDrive")
    lateinit var authenticator: MSALWrapper

    /**
     * Null until doWork builds it; every notification helper dereferences it with !!, so none of
     * them may run before the builder and notificationManager are assigned.
     */
    private var builder: Notification.Builder? = null
    private var notificationManager: NotificationManagerCompat? = null
    /**
     * Chosen at random per worker instance, so two backup jobs running at once usually post
     * separate notifications instead of overwriting one.
     */
    private val notificationId: Int = Random.nextInt()

    override suspend fun doWork(): Result {
        (applicationContext as? App)?.appComponent?.inject(this)

        // Status and empty progress are published before the channel and builder exist, so nothing
        // before the assignment at 91 may show a notification.
        notifyStatus(storage, true, true)
        setProgress(resultData)
        createNotificationChannel()
        builder = createNotificationBuilder(
            CHANNEL_ID
        )
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(getString(R.string.notifications_backup_title))
            .setProgress(0, 0, true)
        notificationManager = NotificationManagerCompat.from(applicationContext)

        updateNotification(R.string.notifications_backup_preparing)

        try {
            // A blank or missing header, as sent by the launchOnce defaults, means the worker must
            // sign in on its own.
            var authHeader = inputData.getString(AUTH_HEADER)
            if (authHeader.isNullOrBlank()) {
                if (!initOneDrive()) {
                    signInErrorNotification(R.string.notifications_backup_error_sign_in_error)
                    notifyStatus(storage, false, false)
                    return Result.failure(resultData)
                }
                authHeader = authenticator.authHeader
            }
            val cloudStorage = OneDriveApiWrapper(authHeader)

            setProgress(
                resultDataBuilder
                    .putInt(PROGRESS, 0)
                    .build()
            )
            updateNotification(R.string.notifications_backup_sending_file)
            // The timestamp forms the uploaded name: for a manual run it is
            // yyyy-MM-dd-HH-mm-ss.sqlite, and work tagged by launchPeriodically gets
            // yyyy-MM-dd-HH-mm-ss-auto.sqlite instead.
            val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
            val cal = Calendar.getInstance(Locale.getDefault())
            var time = "${sdf.format(cal.time)}.sqlite"
            if (tags.contains(PERIODIC_JOB_UNIQUE_NAME))
                time = "${sdf.format(cal.time)}-auto.sqlite"
            val resultBytes: ByteArray?
            val filename = inputData.getString(FILENAME)
            // Without a filename the database is exported and encrypted; with one, that file's raw
            // bytes are sent under its own name and the timestamp is dropped.
            if (filename.isNullOrBlank()) {
                resultBytes = prepareDatabaseBackup()
            } else {
                val file = File(filename)
                time = file.name
                resultBytes = file.readBytes()
            }
            // Null comes only from prepareDatabaseBackup after it failed and logged the error;
            // that case ends with failure rather than retry.
            if (resultBytes == null) {
                errorNotification(R.string.notifications_backup_error_database_prepare)
                notifyStatus(storage, false, false)
                return Result.failure(resultData)
            }
            val size = resultBytes.size
            // UnauthorizedException is rethrown to the outer catch so it reaches the sign-in
            // notification; any other error asks WorkManager to retry, and unknown-host and
            // timeout errors are not logged.
            val session = try {
                cloudStorage.createUploadSession("/MoneyWallet/Backup", time)
            } catch (e: Throwable) {
                if (e is UnauthorizedException) throw e
                errorNotification(R.string.notifications_backup_error_session_request_error)
                if (e !is UnknownHostException && e !is SocketTimeoutException)
                    CrashesHelper.logError(e, "Create session exception")
                notifyStatus(storage, false, false)
                return Result.retry()
            }
            // Failed part uploads are counted over the whole upload; the 4th failure gives up
            var retryCount = 0
            // Byte offset of the next part to send; it moves only after a part call returns, so a
            // failed part is resent from the same offset.
            var currentPos = 0
            while (currentPos < size) {
                // This value is the part's length, not an end offset: with size 700000 and
                // currentPos 655360 it is min(327680, 44640) = 44640.
                val endPos = min(SESSION_PART_SIZE, size - currentPos)
                val result = try {
                    cloudStorage.uploadBytesToSession(
                        session.uploadUrl,
                        resultBytes,
                        currentPos,
                        endPos
                    )
                } catch (e: SocketTimeoutException) {
                    // Timeouts are logged together with bytesTransferred; after a failure the loop
                    // resends from the same offset with no delay.
                    retryCount++
                    if (retryCount >= 4) {
                        errorNotification(R.string.notifications_backup_error_send_part_request_error)
                        CrashesHelper.logError(
                            e, mutableMapOf(
                                "Source" to "Send part timeout exception",
                                "bytesTransferred" to e.bytesTransferred.toString()
                            ),
                            null
                        )
                        notifyStatus(storage, false, false)
                        cloudStorage.cancelUploadSession(session.uploadUrl)
                        return Result.retry()
                    }
                    continue
                } catch (e: Throwable) {
                    // Any other part error follows the same count; on giving up the session is
                    // cancelled before logging, and unknown-host and connection errors are not
                    // logged.
                    retryCount++
                    if (retryCount >= 4) {
                        errorNotification(R.string.notifications_backup_error_send_part_request_error)
                        cloudStorage.cancelUploadSession(session.uploadUrl)
                        if (e !is UnknownHostException && e !is ConnectException)
                            CrashesHelper.logError(e, hashMapOf("Source" to "Send part io exception"))
                        notifyStatus(storage, false, false)
                        return Result.retry()
                    }
                    continue
                }

                // With no expected ranges left, the offset moves by a whole part, which can pass
                // size and end the loop; otherwise the offset is the start of the first range, so
                // a range of 327680-699999 sets currentPos to 327680.
                currentPos = if (result.nextExpectedRanges.isEmpty()) currentPos + SESSION_PART_SIZE
                else result.nextExpectedRanges[0].split(Regex("-")).map { it.toIntOrNull() ?: -1 }[0]
                progressNotification(currentPos, resultBytes.size)
                // The percentage is capped because currentPos can pass size: for size 500000 a
                // jump to 655360 would give 131, which is shown as 100.
                setProgress(
                    resultDataBuilder
                        .putInt(
                            PROGRESS,
                            min((currentPos * 100.0 / resultBytes.size).toInt(), 100)
                        )
                        .build()
                )
            }
            finishNotification(time, size)
            setProgress(
                resultDataBuilder
                    .putInt(PROGRESS, 100)
                    .build()
            )
            notifyStatus(storage, false, true)
            return Result.success(resultData)
        } catch (e: Throwable) {
            // Unauthorized errors from session creation or from inside the upload end as failure
            // with the sign-in notification, not with a retry.
            if (e is UnauthorizedException) {
                signInErrorNotification(R.string.notifications_backup_error_need_to_sign_in)
                notifyStatus(storage, false, false)
                return Result.failure(resultData)
            }

            // Cancellation arrives here as CancellationException, the type behind coroutine
            // cancellation; it only stops the progress bar, while any other error is logged and
            // its message is shown.
            with(builder!!) {
                if (e !is CancellationException) {
                    CrashesHelper.logError(e, "BackupWorker.exception")
                    setContentText("Unknown error: ${e.message}")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setOnlyAlertOnce(false)
                        .setAutoCancel(true)
                    notificationManager!!.notify(notificationId, builder!!.build())
                } else {
                    setProgress(0, 0, false)
                        .setOngoing(false)
                        .setOnlyAlertOnce(false)
                        .setAutoCancel(true)
                    notificationManager!!.notify(notificationId, builder!!.build())
                }
            }

            notifyStatus(storage, false, false)
            return Result.failure(resultData)
        }
    }

    /**
     * Runs on every doWork; the channel has default importance and shows no badge on the launcher
     * icon.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.notifications_backup_channel_name)
            val description = getString(R.string.notifications_backup_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.setShowBadge(false)
            channel.description = description
            // Register the channel with the system
            val notificationManager = applicationContext.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Produces the encrypted bytes of a database copy, or null when reading or encrypting the copy
     * fails; failures before the try block are thrown to the caller.
     */
    @Throws(IOException::class)
    private fun prepareDatabaseBackup(): ByteArray? {
        val db = MoneyWalletDatabase.createInstance(applicationContext)
        // Preferences are written into the database through optionDao, so the backup carries them
        // too.
        PreferencesHelper.check(applicationContext, db)
        PreferencesHelper.backupValues(applicationContext, db.optionDao)
        // VACUUM compacts the file, and the database is closed before the copy so the file is read
        // after all writes through this instance are done.
        db.openHelper.writableDatabase.execSQL("VACUUM;")
        db.close()
        @Suppress("BlockingMethodInNonBlockingContext")
        val backupDB = File.createTempFile("dbBackup", ".sqlite", applicationContext.cacheDir)
        val dbFile = applicationContext.getDatabasePath("moneywallet.sqlite")
        dbFile.copyTo(backupDB, true)
        var result: ByteArray? = null
        try {
            val inputStream = FileInputStream(backupDB)
            result = inputStream.use { Encryption.encrypt(it) }
            backupDB.delete()
            // Deletes any leftover journal file next to the temp copy; on the error path only the
            // copy itself is deleted.
            File(backupDB.path + "-journal").delete()
        } catch (exception: Exception) {
            CrashesHelper.logError(exception, "BackupWorker.prepareDatabaseBackup")
            backupDB.delete()
        }
        return result
    }

    /**
     * Used for stage messages; ongoing and alert-once keep the notification pinned and silent
     * while the text changes.
     */
    private fun updateNotification(@StringRes messageRes: Int) {
        with(builder!!) {
            setContentText(getString(messageRes))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
            notificationManager!!.notify(notificationId, builder!!.build())
        }
    }

    /**
     * The bar's maximum is the byte count, so currentPos past the end shows a full bar.
     */
    private fun progressNotification(progress: Int, maxProgress: Int) {
        with(builder!!) {
            setProgress(maxProgress, progress, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
            notificationManager!!.notify(notificationId, builder!!.build())
        }
    }

    /**
     * Size is shown in MiB: 5242880 bytes gives 5.0 next to the uploaded name.
     */
    private fun finishNotification(filename: String, size: Int) {
        with(builder!!) {
            setSubText(getString(R.string.notifications_backup_done))
                .setContentText(
                    applicationContext
                        .getString(R.string.notifications_backup_done_status, size / 1048576.0f, filename)
                )
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true)
            notificationManager!!.notify(notificationId, builder!!.build())
        }
    }

    /**
     * Turns the shared notification into a dismissable, alerting error with the progress bar
     * removed.
     */
    private fun errorNotification(
        @StringRes messageRes: Int
    ) {
        with(builder!!) {
            setContentText(getString(messageRes))
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true)
            notificationManager!!.notify(notificationId, builder!!.build())
        }
    }

    /**
     * Replaces the builder with a new one, so the title, icon and progress set in doWork are
     * rebuilt here, and the notification stays until it is tapped, since auto-cancel is off.
     */
    private fun signInErrorNotification(@StringRes messageRes: Int) {
        val context = applicationContext
        // The millisecond clock cut to an Int gives a request code that usually differs between
        // calls, so each PendingIntent is a separate entry.
        val requestID = Date().time.toInt()
        // The extras ask SyncHandlerActivity to sign in and then run a backup; both the tap and
        // the action button use this intent.
        val intent = Intent(applicationContext, SyncHandlerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("SHARED_DATA_SIGN_IN", true)
            putExtra("ACTION_AFTER", "BACKUP")
            putExtra("NOTIFICATION_GROUP", "sign-in-error")
        }

        // FLAG_IMMUTABLE is added only from API 23, where it exists; FLAG_UPDATE_CURRENT refreshes
        // the extras when the same request code is reused.
        val pendingIntent =
            PendingIntent.getActivity(context, requestID, intent,
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_IMMUTABLE
                    else
                        0) or PendingIntent.FLAG_UPDATE_CURRENT)

        builder = createNotificationBuilder(
            CHANNEL_ID
        )
            .setSmallIcon(R.drawable.ic_stat_tile)
            .setContentTitle(getString(R.string.notifications_backup_title))
            .setContentText(getString(messageRes))
            .setProgress(0, 0, false)
            .setOngoing(false)
            .setOnlyAlertOnce(false)
            .setAutoCancel(false)
            .setGroup("sign-in-error")
            .setContentIntent(pendingIntent)
            .addAction(
                createNotificationAction(
                    0,
                    R.string.notifications_backup_signin,
                    pendingIntent
                )
            )
        notificationManager!!.notify(notificationId, builder!!.build())
    }

    /**
     * Returns true only when the first deterministic auth state is SignedIn; the call must come
     * after initialize so the state stream reflects this context.
     */
    private suspend fun initOneDrive(): Boolean {
        val channel: Channel<Boolean> = Channel()
        authenticator.initialize(applicationContext)
        // The collector runs in its own scope; the rendezvous channel passes its single value back
        // to this coroutine.
        val job = CoroutineScope(Dispatchers.IO + Job()).launch {
            authenticator.state
                .filter { it.isDeterministic() }
                .map { it == AuthState.SignedIn }
                .take(1)
                .catch { channel.send(false) }
                .collect { channel.send(it) }
        }
        return try {
            channel.receive()
        } finally {
            // Cancelling in finally stops the collector whether receive returned or this coroutine
            // was cancelled while waiting.
            job.cancel()
        }
    }

    companion object {
        private const val CHANNEL_ID = "database_backup_channel"
        const val PROGRESS = "progress"
        private const val AUTH_HEADER = "AuthHeader"
        private const val FILENAME = "Filename"
        private const val JOB_UNIQUE_NAME = "autoBackup"
        private const val PERIODIC_JOB_UNIQUE_NAME = "periodic_autoBackup"
        private const val ANY_JOB_UNIQUE_NAME = "any_backup_task"
        /**
         * Part size in bytes, 320 KiB; the upload loop steps by this amount.
         */
        private const val SESSION_PART_SIZE = 327680

        /**
         * Enqueues one database backup under one unique name, so APPEND_OR_REPLACE chains a new
         * request after a pending one. It lacks the ANY_JOB_UNIQUE_NAME tag, so getAllWorkInfos
         * does not list it.
         */
        fun launchOnce(context: Context, authHeader: String = "") {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val request = OneTimeWorkRequest.Builder(BackupWorker::class.java)
                    .setConstraints(constraints)
                    .addTag(JOB_UNIQUE_NAME)
                    .setInputData(Data.Builder()
                        .putString(AUTH_HEADER, authHeader)
                        .build())
                    .build()
            val workManager = WorkManager.getInstance(context)
            workManager.enqueueUniqueWork(
                JOB_UNIQUE_NAME,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request
            )
        }

        /**
         * Uses a unique name per file, so backups of different files queue apart and repeats of
         * one file chain together; both variants carry JOB_UNIQUE_NAME, so cancelAllSingle stops
         * them all.
         */
        fun launchOnce(context: Context, filename: String, authHeader: String = "") {
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val request = OneTimeWorkRequest.Builder(BackupWorker::class.java)
                    .setConstraints(constraints)
                    .addTag(JOB_UNIQUE_NAME)
                    .addTag(ANY_JOB_UNIQUE_NAME)
                    .setInputData(
                        Data.Builder()
                            .putString(AUTH_HEADER, authHeader)
                            .putString(FILENAME, filename)
                            .build()
                    )
                    .build()
            val workManager = WorkManager.getInstance(context)
            workManager.enqueueUniqueWork(
                JOB_UNIQUE_NAME + filename,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request
            )
        }

        /**
         * REPLACE swaps any existing schedule for this period; the first run waits five minutes,
         * and retry results back off exponentially from five minutes.
         */
        fun launchPeriodically(context: Context, daysPeriod: Int) {
            @Suppress("SpellCheckingInspection")
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request =
                PeriodicWorkRequest.Builder(BackupWorker::class.java, daysPeriod.toLong(), TimeUnit.DAYS)
                    .setConstraints(constraints)
                    .setInitialDelay(300000L, TimeUnit.MILLISECONDS)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL, 300000L, TimeUnit.MILLISECONDS)
                    .addTag(PERIODIC_JOB_UNIQUE_NAME)
                    .addTag(ANY_JOB_UNIQUE_NAME)
                    .build()
            val workManager = WorkManager.getInstance(context)
            workManager.enqueueUniquePeriodicWork(
                PERIODIC_JOB_UNIQUE_NAME,
                ExistingPeriodicWorkPolicy.REPLACE,
                request
            )
        }

        /**
         * Cancels only the periodic schedule, leaving one-off backups in place.
         */
        fun cancelPeriodically(context: Context): Operation {
            val workManager = WorkManager.getInstance(context)
            return workManager.cancelAllWorkByTag(PERIODIC_JOB_UNIQUE_NAME)
        }

        /**
         * Blocks the calling thread until WorkManager answers, so it must not run on the main
         * thread; the tag matches periodic work and file backups.
         */
        @Throws(InterruptedException::class, ExecutionException::class)
        fun getAllWorkInfos(context: Context): List<WorkInfo> {
            val workManager = WorkManager.getInstance(context)
            return workManager.getWorkInfosByTag(ANY_JOB_UNIQUE_NAME)
                .get()
        }

        /**
         * Cancels work tagged JOB_UNIQUE_NAME, which covers both launchOnce variants but not
         * periodic work.
         */
        fun cancelAllSingle(context: Context): Operation {
            val workManager = WorkManager.getInstance(context)
            return workManager.cancelAllWorkByTag(JOB_UNIQUE_NAME)
        }
    }
}
