/*
 * Runs the app's database synchronization as a WorkManager coroutine job, and schedules it either
 * once or periodically. doSync walks a fixed pipeline: guard checks, sign-in when no credentials
 * were passed in, a license check, reading the local sync scope, fetching the user's server data,
 * repairing duplicate text keys, deciding whether local data is replaced or a conflict choice is
 * offered, then the SyncAgent run and a final notification. The random notificationId and the
 * lazily created notificationManager are shared by every helper, so each stage replaces the same
 * system notification. Progress text goes to WorkManager progress data instead. Each failing stage
 * inside doSync updates or cancels that notification, calls notifyStatus with progress false and
 * returns failure.
 */
package ru.sylevex.moneywallet.synchronization

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.mellavan.dotmim.sync.Progress
import com.mellavan.dotmim.sync.SyncAgent
import com.mellavan.dotmim.sync.SyncOptions
import com.mellavan.dotmim.sync.SyncResult
import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.args.onTableChangesApplied
import com.mellavan.dotmim.sync.enumerations.SyncProvision
import com.mellavan.dotmim.sync.enumerations.SyncStage
import com.mellavan.dotmim.sync.serialization.Converter
import com.mellavan.dotmim.sync.set.SyncRow
import com.mellavan.dotmim.sync.setup.SyncSetup
import com.mellavan.dotmim.sync.sqlite.SqliteSyncProvider
import com.mellavan.dotmim.sync.web.client.WebClientOrchestrator
import java.net.SocketTimeoutException
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ru.sylevex.moneywallet.BasicCoroutineWorker
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SyncHandlerActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.migrations.tableColumns
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.DatabaseHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.fillSyncSetup
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.synchronization.domain.entity.DataResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse
import ru.sylevex.moneywallet.synchronization.domain.entity.UserDataInformation
import ru.sylevex.moneywallet.synchronization.domain.entity.Validity
import ru.sylevex.moneywallet.synchronization.domain.entity.hasAnyData
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService
import ru.sylevex.moneywallet.synchronization.domain.service.SyncService
import com.mellavan.dotmim.sync.utcNow
import kotlin.random.Random

class SynchronizationWorker(context: Context, workerParams: WorkerParameters) :
    BasicCoroutineWorker(context, workerParams) {
    /**
     * Filled by component.inject in doSync, so it must not be read before that call has run.
     */
    @Inject
    lateinit var syncService: SyncService

    @Inject
    lateinit var purchaseService: PurchaseService

    /**
     * The instance qualified as "Sync" handles sign-in when the input data carries no user id or
     * auth header.
     */
    @Inject
    @Named("Sync")
    lateinit var msalWrapper: MSALWrapper
    /**
     * Picked randomly once per worker instance. Every notification of one run shares this id, so
     * each stage replaces the previous one, and the id travels to SyncHandlerActivity as
     * NOTIFICATION_ID. It can be any Int, negative included.
     */
    private val notificationId = Random.Default.nextInt()
    /**
     * Assigned only after doSync's guard checks pass. doWork checks isInitialized before using it
     * because cancellation can arrive earlier.
     */
    private lateinit var notificationManager: NotificationManagerCompat

    @Inject
    lateinit var storage: WorkerStorageRepository

    /**
     * Every access adds the input's JOB_TYPE to whatever builder the base class supplies. As a
     * result, progress data and result data both tell observers which kind of job produced them.
     */
    override val resultDataBuilder: Data.Builder
        get() = super.resultDataBuilder.putString(JOB_TYPE, inputData.getString(JOB_TYPE))

    /**
     * Only CancellationException is caught here: the run's notification is removed and the job
     * reports failure. Any other exception that escapes doSync propagates to WorkManager
     * unchanged.
     */
    override suspend fun doWork(): Result {
        return try {
            doSync()
        } catch (e: CancellationException) {
            CrashesHelper.logError(e, "SynchronizationWorker.doWork")
            if (this::notificationManager.isInitialized)
                notificationManager.cancel(notificationId)
            Result.failure(resultData)
        }
    }

    /**
     * Each return below maps one stage's outcome to a WorkManager Result. Early exits return plain
     * success, so a disabled or duplicate run is not treated as a failed job.
     */
    private suspend fun doSync(): Result {
        val context: Context = applicationContext
        // When sync is switched off in preferences, the job finishes as success without signing in
        // or touching the database.
        if (!PreferencesHelper.getSyncEnabled(context))
            return Result.success()
        // Only jobs queued by launchPeriodically carry the "periodic" type, so the auto-sync
        // preference gates scheduled runs but not manual or auto launches.
        if (inputData.getString(JOB_TYPE) == "periodic" && !PreferencesHelper.getAutoSyncEnabled(context))
            return Result.success()
        // Another sync job is already running
        if (getWorkInfos(applicationContext).count {
                it.state === WorkInfo.State.RUNNING
            } > 1)
            return Result.success()
        // If the context is not App, the safe calls skip injection entirely.
        val app = context as? App
        val component = app?.appComponent
        component?.inject(this)
        // Captured before any network work, so the duration shown at the end covers sign-in, the
        // license check and the sync.
        val syncStartTime = utcNow()
        // Marks the run as in progress in the worker storage. The failure paths and the success
        // path below call it again with progress false.
        notifyStatus(storage, progress = true, success = true)
        setProgress(resultData)

        // Created only after the guards pass, so the early exits above never post a notification.
        notificationManager = NotificationManagerCompat.from(applicationContext)
        createNotificationChannel()
        // An indeterminate progress bar (max 0, indeterminate true) is shown until
        // finishNotification or an error replaces it under the same id.
        val notification =
            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                .setSmallIcon(R.drawable.ic_stat_tile)
                .setContentTitle(getString(R.string.notifications_sync_title))
                .setProgress(0, 0, true)
                .build()
        notificationManager.notify(notificationId, notification)

        // Credentials come from launchOnce's input. Periodic jobs never put them in, so these
        // values are empty and those jobs always go through the sign-in branch.
        var userId: String = inputData.getString(USER_ID)
            ?: ""
        var authHeader: String = inputData.getString(AUTH_HEADER)
            ?: ""
        // A blank user id or auth header triggers sign-in. When initialize returns true, the
        // wrapper's userId and authHeader are read directly without waiting on any state.
        if (userId.isBlank() || authHeader.isBlank()) {
            updateNotification(R.string.prefs_sync_signing_in)
            try {
                if (!msalWrapper.initialize(applicationContext)) {
                    // MsalStateCollector sends AuthState values into this channel. The worker
                    // waits only for the first value, or for the channel closing, which
                    // receiveCatching reports as a failed result instead of throwing.
                    val channel = Channel<AuthState>()
                    val signinJob = CoroutineScope(Dispatchers.IO + Job()).launch {
                        MsalStateCollector(
                            this@SynchronizationWorker,
                            channel
                        ).run(this)
                    }
                    val signinResultJob = CoroutineScope(Dispatchers.IO + Job()).launch {
                        signinJob.join()
                    }
                    // The finally block cancels both jobs even if receiveCatching is interrupted,
                    // so no sign-in coroutine outlives this step. The cancelAndJoin calls that
                    // follow then wait until both have actually finished.
                    val result = try {
                        channel.receiveCatching()
                    } finally {
                        signinResultJob.cancel()
                        signinJob.cancel()
                    }
                    signinResultJob.cancelAndJoin()
                    signinJob.cancelAndJoin()
                    // Sign-in counts as failed in three cases: the channel closed without a value,
                    // the first state is still WaitingToStart, or the wrapper ended up with no
                    // auth header. Each case shows the tap-to-sign-in notification.
                    if (!result.isSuccess || result.getOrNull() === AuthState.WaitingToStart || msalWrapper.authHeader.isNullOrBlank()) {
                        authErrorNotification()
                        notifyStatus(storage, progress = false, success = false)
                        return Result.failure(resultData)
                    }
                }
                // Also reached when initialize succeeded, so both values come from the wrapper. A
                // missing id or header becomes an empty string.
                userId = msalWrapper.userId ?: ""
                authHeader = msalWrapper.authHeader ?: ""
            } catch (e: Exception) {
                // A cancellation only removes the progress notification. Any other error is logged
                // and shown with the cause's message, falling back to the exception's own message.
                // Both cases then fall through to the failure return.
                when (e) {
                    is CancellationException -> {
                        notificationManager.cancel(notificationId)
                    }

                    else -> {
                        CrashesHelper.logError(e, "SynchronizationWorker.signin")
                        val notificationBuilder =
                            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                                .setSmallIcon(R.drawable.ic_stat_tile)
                                .setContentTitle(getString(R.string.notifications_sync_failed))
                                .setStyle(
                                    Notification.BigTextStyle()
                                        .bigText(
                                            getString(R.string.notifications_sync_failed_auth_error)
                                                    + "\n\n" +
                                                    (e.cause?.message ?: e.message)
                                        )
                                )
                        notificationManager.notify(
                            notificationId,
                            notificationBuilder.build()
                        )
                    }
                }
                notifyStatus(storage, progress = false, success = false)
                return Result.failure(resultData)
            }
        }
        updateNotification(R.string.prefs_sync_license_getting_data)
        val licenseStatusResponse: DataResponse<LicenseStatusResponse>
        try {
            // The license lookup uses the header obtained above, whether it came from input data
            // or from sign-in.
            licenseStatusResponse = purchaseService.licenseStatus(authHeader = authHeader)
        } catch (e: Throwable) {
            // A socket timeout is reported as a network problem and is not logged as a crash,
            // unlike other errors.
            if (e is SocketTimeoutException) {
                networkErrorNotification(e)
            } else {
                when (e) {
                    is CancellationException -> {
                        notificationManager.cancel(notificationId)
                    }

                    else -> {
                        CrashesHelper.logError(e, "SynchronizationWorker.license")
                        val notificationBuilder =
                            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                                .setSmallIcon(R.drawable.ic_stat_tile)
                                .setContentTitle(getString(R.string.notifications_sync_failed))
                                .setStyle(
                                    Notification.BigTextStyle()
                                        .bigText(
                                            getString(R.string.notifications_sync_failed_api_call_error)
                                                    + "\n\n" +
                                                    (e.cause?.message ?: e.message)
                                        )
                                )
                        notificationManager.notify(
                            notificationId,
                            notificationBuilder.build()
                        )
                    }
                }
            }
            notifyStatus(storage, progress = false, success = false)
            return Result.failure(resultData)
        }
        val licenseStatus: LicenseStatusResponse?
        try {
            // The response payload is cast to a nullable LicenseStatusResponse. A payload of
            // another type throws ClassCastException, which the catch below reports as an API call
            // error.
            licenseStatus = licenseStatusResponse.data as LicenseStatusResponse?
            if (!licenseStatusResponse.succeed || (licenseStatus?.isValid == false)) {
                // The invalid-license notification needs all of these: a successful call, a status
                // code other than "404" or "NotFound", and a present status whose validity is
                // below Valid. Every other rejection shows the buy/support notification instead.
                // For example, succeed false with status "404" gives hasLicense false, so the text
                // says there is no license at all.
                if (licenseStatusResponse.succeed && licenseStatusResponse.statusCode != "404" && licenseStatusResponse.statusCode != "NotFound" && licenseStatus?.let {
                        it.validity >= Validity.Valid
                    } == false)
                    licenseErrorNotification(
                        userId,
                        licenseStatusResponse.error ?: "",
                        licenseStatus?.validity!!
                    )
                else
                    noLicenseErrorNotification(
                        userId,
                        licenseStatusResponse.error ?: "",
                        licenseStatusResponse.statusCode != "404" && licenseStatusResponse.statusCode != "NotFound"
                    )
                notifyStatus(storage, progress = false, success = false)
                return Result.failure(resultData)
            }
        } catch (e: Throwable) {
            if (e is SocketTimeoutException) {
                networkErrorNotification(e)
            } else {
                when (e) {
                    is CancellationException -> {
                        notificationManager.cancel(notificationId)
                    }

                    else -> {
                        CrashesHelper.logError(e, "SynchronizationWorker.license")
                        val notificationBuilder =
                            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                                .setSmallIcon(R.drawable.ic_stat_tile)
                                .setContentTitle(getString(R.string.notifications_sync_failed))
                                .setStyle(
                                    Notification.BigTextStyle()
                                        .bigText(
                                            getString(R.string.notifications_sync_failed_api_call_error)
                                                    + "\n\n" +
                                                    (e.cause?.message ?: e.message)
                                        )
                                )
                        notificationManager.notify(
                            notificationId,
                            notificationBuilder.build()
                        )
                    }
                }
            }
            notifyStatus(storage, progress = false, success = false)
            return Result.failure(resultData)
        }

        // Opens the app's local SQLite database (name "moneywallet.sqlite", version 14). The
        // helper is used as both the SqliteSyncProvider source and the target of the raw SQL
        // below, and `use` closes it on every exit from this block.
        DatabaseHelper.DbHelper(context, "moneywallet.sqlite", null, 14)
            .use { serverOrchestrator ->
                val setup = serverOrchestrator.fillSyncSetup(SyncSetup())
                updateNotification(R.string.notifications_sync_getting_user_data)
                var scopeId: UUID? = null
                try {
                    // scope_info exists only once the database has been provisioned for sync.
                    // Checking sqlite_master first avoids querying a missing table, and moveToNext
                    // is true only when the table is present.
                    val hasScopeInfo = serverOrchestrator.readableDatabase.rawQuery(
                        "SELECT name FROM sqlite_master WHERE type='table' AND name='scope_info';",
                        null
                    ).use {
                        it.moveToNext()
                    }
                    if (hasScopeInfo)
                        // The first sync_scope_id row becomes scopeId. If the table is missing or
                        // empty, scopeId stays null, which the code below treats as a first sync
                        // on this device. A malformed id makes UUID.fromString throw, and the
                        // catch reports it as a scope read failure.
                        scopeId =
                            serverOrchestrator.readableDatabase.rawQuery(
                                "SELECT sync_scope_id FROM scope_info",
                                null
                            ).use {
                                if (it.moveToNext())
                                    UUID.fromString(it.getString(0))
                                else
                                    null
                            }
                } catch (e: Exception) {
                    CrashesHelper.logError(e, "SynchronizationWorker.getSyncScope")
                    log(e.message ?: "")
                    log(e.cause?.message ?: "")
                    val notificationBuilder =
                        createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                            .setSmallIcon(R.drawable.ic_stat_tile)
                            .setContentTitle(getString(R.string.notifications_sync_failed))
                            .setStyle(
                                Notification.BigTextStyle()
                                    .bigText(
                                        getString(R.string.notifications_sync_failed_scope_info) +
                                                "\n\n" +
                                                (e.cause?.message ?: e.message)
                                    )
                            )
                    notificationManager.notify(
                        notificationId,
                        notificationBuilder.build()
                    )
                    notifyStatus(storage, progress = false, success = false)
                    return Result.failure(resultData)
                }
                val userDataInformation: UserDataInformation
                try {
                    // scopeId may be null here. The result's data decides hasAnyData and whether
                    // the server still has a scope for this client.
                    userDataInformation = syncService.getUserData(authHeader, scopeId)
                } catch (e: Throwable) {
                    if (e is SocketTimeoutException) {
                        networkErrorNotification(e)
                    } else {
                        when (e) {
                            is CancellationException -> {
                                notificationManager.cancel(notificationId)
                            }

                            else -> {
                                CrashesHelper.logError(e, "SynchronizationWorker.SyncService.getUserData")
                                val notificationBuilder =
                                    createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                                        .setSmallIcon(R.drawable.ic_stat_tile)
                                        .setContentTitle(getString(R.string.notifications_sync_title))
                                        .setStyle(
                                            Notification.BigTextStyle()
                                                .setBigContentTitle(getString(R.string.notifications_sync_failed))
                                                .bigText(
                                                    getString(R.string.notifications_sync_failed_get_user_data) +
                                                            "\n\n" +
                                                            (e.cause?.message ?: e.message)
                                                )
                                        )
                                notificationManager.notify(
                                    notificationId,
                                    notificationBuilder.build()
                                )
                            }
                        }
                    }
                    notifyStatus(storage, progress = false, success = false)
                    return Result.failure(resultData)
                }
                val hasAnyData = userDataInformation.data.hasAnyData()
                // Input data can already request replacing local data with the server's.
                // SyncHandlerActivity's "replace" action carries exactly this value.
                var conflictAtClient =
                    inputData.getString("SCHEDULE_SYNC") == "SYNC_REPLACE_DATA_FROM_SERVER"
                // Runs only on a first sync that has not already been told to replace local data.
                // In that case local rows are about to be uploaded, so duplicate keys are repaired
                // first.
                if (scopeId == null && !conflictAtClient) {
                    try {
                        var duplicatesMade = 0
                        // Give rows with duplicated TEXT primary keys new random UUIDs
                        setup.tables.forEach {
                            // Only the first TEXT primary-key column is considered. Tables without
                            // one are left untouched.
                            val cols = serverOrchestrator.writableDatabase.tableColumns(it.tableName)
                            val pk = cols.firstOrNull { col -> col.isPk && col.type == "TEXT" }
                            if (pk != null) {
                                // Every row whose key value occurs more than once gets a fresh
                                // random id in UUID form. Sixteen random bytes in upper-case hex
                                // are cut into 8-4-4-4-12 groups, a '4' is fixed as the version
                                // digit, and one of 8, 9, a or b is placed as the variant digit.
                                // All rows that shared a key are changed, including the first one.
                                serverOrchestrator.writableDatabase.execSQL(
                                    "UPDATE [${it.tableName}] SET ${pk.name}=(select " +
                                            "substr(u,1,8)||'-'||" +
                                            "substr(u,9,4)||'-4'||" +
                                            "substr(u,13,3)|| '-'||" +
                                            "v||" +
                                            "substr(u,17,3)||'-'||" +
                                            "substr(u,21,12) " +
                                            "from (select upper(hex(randomblob(16))) as u, substr('89ab',abs(random()) % 4 + 1, 1) as v, ROWID))" +
                                            " WHERE ${pk.name} IN (SELECT ${pk.name} FROM [${it.tableName}]" +
                                            " GROUP BY ${pk.name} HAVING COUNT(*)>1)"
                                )
                                // changes() returns the number of rows changed by the most recent
                                // statement on this connection, which is the UPDATE just above.
                                // For example, key "a" on 3 rows and key "b" on 2 rows adds 5.
                                duplicatesMade += serverOrchestrator.writableDatabase.rawQuery(
                                    "SELECT changes()",
                                    null
                                ).use { cursor ->
                                    var count = 0
                                    if (cursor.moveToNext())
                                        count = cursor.getInt(0)
                                    count
                                }
                            }
                        }
                        // Local emptiness is checked only when no keys had to be repaired and the
                        // server holds data. Any repair means local rows exist, so the count check
                        // is skipped.
                        if (duplicatesMade == 0 && hasAnyData) {
                            // Only these four tables count as user data. If every one is empty,
                            // the device holds nothing worth keeping, and server data replaces it
                            // without asking.
                            @Suppress("SqlResolve") val transactionsCount = serverOrchestrator.writableDatabase
                                .rawQuery("SELECT COUNT(*) FROM `Transaction`", null).use { cursor ->
                                    if (cursor.moveToNext())
                                        cursor.getInt(0)
                                    else
                                        0
                                }
                            @Suppress("SqlResolve") val budgetsCount = serverOrchestrator.writableDatabase
                                .rawQuery("SELECT COUNT(*) FROM `Budget`", null).use { cursor ->
                                    if (cursor.moveToNext())
                                        cursor.getInt(0)
                                    else
                                        0
                                }
                            @Suppress("SqlResolve") val scheduledCount = serverOrchestrator.writableDatabase
                                .rawQuery("SELECT COUNT(*) FROM `ScheduledTransaction`", null)
                                .use { cursor ->
                                    if (cursor.moveToNext())
                                        cursor.getInt(0)
                                    else
                                        0
                                }
                            @Suppress("SqlResolve") val projectCount = serverOrchestrator.writableDatabase
                                .rawQuery("SELECT COUNT(*) FROM `Project`", null).use { cursor ->
                                    if (cursor.moveToNext())
                                        cursor.getInt(0)
                                    else
                                        0
                                }
                            // No local user data: replace it with the server data
                            if (transactionsCount == 0 && budgetsCount == 0 && scheduledCount == 0 && projectCount == 0) {
                                conflictAtClient = true
                            }
                        }
                    } catch (exception: Throwable) {
                        // Covers failures in the key repair and in the counting queries. The
                        // message here is set as plain content text rather than a big-text style.
                        val notificationBuilder =
                            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                                .setSmallIcon(R.drawable.ic_stat_tile)
                                .setContentTitle(getString(R.string.notifications_sync_title))
                                .setSubText(getString(R.string.notifications_sync_failed))
                                .setContentText("${exception.cause?.message ?: exception.message}")
                        notificationManager.notify(notificationId, notificationBuilder.build())
                        notifyStatus(storage, progress = false, success = false)
                        return Result.failure(resultData)
                    }
                }
                // Both the server and the device have data: let the user choose
                if (scopeId == null && hasAnyData && !conflictAtClient && inputData.getString("SCHEDULE_SYNC") == null) {
                    val actionIntent =
                        Intent(applicationContext, SyncHandlerActivity::class.java)
                    actionIntent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // The replace action carries the same SCHEDULE_SYNC value that the
                    // conflictAtClient check reads from input data.
                    actionIntent.putExtra("SCHEDULE_SYNC", "SYNC_REPLACE_DATA_FROM_SERVER")
                    actionIntent.putExtra("NOTIFICATION_ID", notificationId)
                    actionIntent.putExtra(
                        HIDE_EMPTY_NOTIFICATION,
                        inputData.getBoolean(HIDE_EMPTY_NOTIFICATION, false)
                    )
                    actionIntent.putExtra(
                        FORCE_HIDE_NOTIFICATION,
                        inputData.getBoolean(FORCE_HIDE_NOTIFICATION, false)
                    )
                    actionIntent.putExtra(JOB_TYPE, inputData.getString(JOB_TYPE))
                    // Request codes 1 and 2 keep the two PendingIntents distinct. Both target the
                    // same activity, and extras do not make PendingIntents differ, so with
                    // FLAG_UPDATE_CURRENT a shared code would let one action's extras overwrite
                    // the other's.
                    val actionPendingIntent = PendingIntent.getActivity(
                        applicationContext,
                        1,
                        actionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
                    )
                    val normalActionIntent =
                        Intent(applicationContext, SyncHandlerActivity::class.java)
                    normalActionIntent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // "SYNC_NORMAL" is any non-null SCHEDULE_SYNC value other than the replace
                    // value. It skips this choice and keeps local data.
                    normalActionIntent.putExtra("SCHEDULE_SYNC", "SYNC_NORMAL")
                    normalActionIntent.putExtra("NOTIFICATION_ID", notificationId)
                    normalActionIntent.putExtra(
                        HIDE_EMPTY_NOTIFICATION,
                        inputData.getBoolean(HIDE_EMPTY_NOTIFICATION, false)
                    )
                    normalActionIntent.putExtra(
                        FORCE_HIDE_NOTIFICATION,
                        inputData.getBoolean(FORCE_HIDE_NOTIFICATION, false)
                    )
                    normalActionIntent.putExtra(JOB_TYPE, inputData.getString(JOB_TYPE))
                    val normalActionPendingIntent = PendingIntent.getActivity(
                        applicationContext,
                        2,
                        normalActionIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
                    )
                    // setAutoCancel(false) keeps the choice on screen after the user taps its
                    // body; only the actions lead on.
                    val notificationBuilder =
                        createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                            .setSmallIcon(R.drawable.ic_stat_tile)
                            .setContentTitle(getString(R.string.notifications_sync_title))
                            .setContentText(getString(R.string.notifications_sync_data))
                            .setSubText(getString(R.string.notifications_sync_data_conflict))
                            .addAction(
                                createNotificationAction(
                                    icon = 0,
                                    title = R.string.notifications_sync_data_replace_data_from_server,
                                    intent = actionPendingIntent
                                )
                            )
                            .addAction(
                                createNotificationAction(
                                    icon = 0,
                                    title = R.string.notifications_sync_data_normal_sync,
                                    intent = normalActionPendingIntent
                                )
                            )
                            .setAutoCancel(false)
                    notificationManager.notify(notificationId, notificationBuilder.build())
                    // The status is recorded as not in progress and unsuccessful, yet the job
                    // itself returns success, so WorkManager does not treat waiting for the user
                    // as a failed run.
                    notifyStatus(storage, progress = false, success = false)
                    // The helper is closed explicitly before returning, and `use` closes it again
                    // when the block exits.
                    serverOrchestrator.close()
                    return Result.success()
                }
                // Covers a device that has a local scope while the server has neither data nor a
                // scope for it. The local sync bookkeeping is then cleared before syncing.
                var deleteMetadataAtClient =
                    scopeId != null && !hasAnyData && !userDataInformation.data.hasScope
                updateNotification(R.string.notifications_sync_progress, R.string.notifications_sync_progress_preparing_changes)
                // Replacing from the server empties every synced table and forces the metadata
                // reset below. The download that follows then refills the tables.
                if (conflictAtClient) {
                    setup.tables.forEach {
                        serverOrchestrator.writableDatabase.execSQL("DELETE FROM [${it.tableName}]")
                    }
                    deleteMetadataAtClient = true
                }
                var hasLocalChanges = false
                // The converter's key is the signed-in user id. Its row hooks are no-ops, so rows
                // are sent and received unchanged.
                val remoteOrchestrator = WebClientOrchestrator(
                    authHeader,
                    object : Converter {
                        override val key: String
                            get() = userId

                        override fun beforeSerialize(row: SyncRow) {}

                        override fun afterDeserialized(row: SyncRow) {}
                    },
                )
                // cleanMetadatas is turned on for every run. The same setup that listed the tables
                // defines the sync schema.
                val agent = SyncAgent(
                    SqliteSyncProvider(serverOrchestrator),
                    remoteOrchestrator,
                    SyncOptions(cleanMetadatas = true),
                    setup
                )
                // This flag records whether any table received changes on the device. It is used
                // at the end together with totalChangesApplied and conflictAtClient.
                agent.localOrchestrator.onTableChangesApplied {
                    hasLocalChanges = true
                }
                // report is not a suspend function, so progress updates are launched on their own
                // scope on the Default dispatcher. The flag below stops new launches once the sync
                // has failed.
                val progressScope = CoroutineScope(Dispatchers.Default)
                var cancelProgressScope = false

                val p = object : Progress<ProgressArgs> {
                    override fun report(value: ProgressArgs) {
                        if (!cancelProgressScope)
                            // The fraction is scaled to a percentage. For example,
                            // progressPercentage 0.42 becomes 42, and the stage name becomes the
                            // progress message.
                            progressNotification(
                                progressScope,
                                (value.progressPercentage * 100).toInt(),
                                value.context.syncStage.toMessage()
                            )
                    }
                }
                // The metadata is deleted first, then tracking tables, stored procedures, triggers
                // and the client scope are deprovisioned, so the sync below starts without the old
                // tracking state.
                if (deleteMetadataAtClient) {
                    agent.localOrchestrator.deleteMetadatas(p)
                    agent.localOrchestrator.deprovision(
                        EnumSet.of(
                            SyncProvision.TrackingTable,
                            SyncProvision.StoredProcedures,
                            SyncProvision.Triggers,
                            SyncProvision.ClientScope
                        )
                    )
                }
                var syncResult: SyncResult
                try {
                    // The scope is read before the first sync so that isNewScope reflects the
                    // state before this run.
                    val initialScope = agent.localOrchestrator.getClientScope(p)
                    syncResult = agent.synchronize(p = p)
                    // On a new scope that is not a replace, the first pass is kept as
                    // INITIAL_SYNC_RESULT. The schema is then read, updateUntrackedRows runs on
                    // it, and a second synchronize follows. SYNC_RESULT therefore holds the second
                    // pass.
                    if (initialScope.isNewScope && !conflictAtClient) {
                        serializedData[INITIAL_SYNC_RESULT] = Json.encodeToString(syncResult)
                        val schema = agent.localOrchestrator.getSchema(p)
                        agent.localOrchestrator.updateUntrackedRows(schema, p)
                        syncResult = agent.synchronize(p = p)
                    }
                    serializedData[SYNC_RESULT] = Json.encodeToString(syncResult)
                } catch (e: Throwable) {
                    // Set before any notification is posted so that late progress reports cannot
                    // overwrite the error state with progress data.
                    cancelProgressScope = true
                    when (e) {
                        is SocketTimeoutException -> {
                            networkErrorNotification(e)
                        }

                        is CancellationException -> {
                            notificationManager.cancel(notificationId)
                        }

                        else -> {
                            CrashesHelper.logError(e, "SynchronizationWorker.sync")
                            val notificationBuilder =
                                createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                                    .setSmallIcon(R.drawable.ic_stat_tile)
                                    .setContentTitle(getString(R.string.notifications_sync_title))
                                    .setStyle(
                                        Notification.BigTextStyle()
                                            .setBigContentTitle(getString(R.string.notifications_sync_failed))
                                            .bigText(
                                                getString(R.string.notifications_sync_failed_sync) +
                                                        "\n\n" +
                                                        (e.cause?.message ?: e.message)
                                            )
                                    )
                            notificationManager.notify(
                                notificationId,
                                notificationBuilder.build()
                            )
                        }
                    }
                    notifyStatus(storage, progress = false, success = false)
                    return Result.failure(resultData)
                }
                // The duration runs from syncStartTime, taken before sign-in, to now.
                finishNotification(
                    syncResult,
                    SyncResult.getVConfDuration(syncStartTime, utcNow())
                )
                notifyStatus(storage, progress = false, success = true)
                // The dashboard and widgets refresh only when this device's data may have changed:
                // something was applied, local data was replaced, or a table-applied event fired.
                if (syncResult.totalChangesApplied > 0
                    || conflictAtClient
                    || hasLocalChanges
                ) {
                    PreferencesHelper.resetDashboard(context)
                    WidgetHelper.updateAllWidgets(context)
                }
                return Result.success(resultData)
            }
    }

    /**
     * Channels exist only from API 26 onward. On older devices the notification id alone groups
     * the updates.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName =
                getString(R.string.notifications_sync_channel_name)
            val notificationChannelDescription =
                getString(R.string.notifications_sync_channel_description)
            val channel = NotificationChannel(
                CHANNEL_ID,
                notificationChannelName,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.setShowBadge(false)
            channel.description =
                notificationChannelDescription
            val notificationManager: NotificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Two channel ids other than CHANNEL_ID are removed before the current channel is
            // created.
            notificationManager.deleteNotificationChannel("database_full_sync_channel")
            notificationManager.deleteNotificationChannel("database_full_sync_channel1")
            // Creating a channel that already exists does not reset the importance the user chose;
            // low importance applies only on first creation.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Despite its name, this publishes WorkManager progress data and does not touch the system
     * notification. A subMessageId of 0, the default, adds no sub-message; otherwise the
     * sub-message is stored under "progress_message.sub".
     */
    private suspend fun updateNotification(@StringRes messageId: Int, @StringRes subMessageId: Int = 0) {
        val message = getString(messageId)
        val builder = resultDataBuilder
            .putString(PROGRESS_MESSAGE, message)
        if (subMessageId > 0)
            builder.putString("$PROGRESS_MESSAGE.sub", getString(subMessageId))
        setProgress(builder.build())
    }

    /**
     * Called from the non-suspending Progress.report, so the suspending setProgress runs inside a
     * launched coroutine. The message key is the same one updateNotification uses, so the latest
     * stage text replaces the earlier step text.
     */
    fun progressNotification(scope: CoroutineScope, progress: Int, subMessage: String = "") {
        scope.launch {
            val progressData = resultDataBuilder
                .putString(PROGRESS_MESSAGE, subMessage)
                .putInt(PROGRESS_VALUE, progress)
                .build()
            setProgress(progressData)
        }
    }

    private fun finishNotification(syncResult: SyncResult, duration: String) {
        // && binds tighter than ||, so the notification is removed when forced, or when empty runs
        // should be hidden and this run had no changes. Periodic jobs always set the hide-empty
        // flag.
        val forceHideNotification = inputData.getBoolean(FORCE_HIDE_NOTIFICATION, false)
        if (forceHideNotification ||
            inputData.getBoolean(HIDE_EMPTY_NOTIFICATION, false) && !syncResult.hasChanges
        ) {
            notificationManager.cancel(notificationId)
        } else {
            // Auto-cancel lets the summary disappear when tapped. The text is formatted with four
            // totals in this order: applied, downloaded, uploaded and resolved conflicts.
            val notificationBuilder =
                createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                    .setSmallIcon(R.drawable.ic_stat_tile)
                    .setContentTitle(getString(R.string.notifications_sync_title))
                    .setStyle(
                        Notification.BigTextStyle()
                            .setBigContentTitle(getString(R.string.notifications_sync_done))
                            .bigText(
                                getString(R.string.notifications_sync_changes, syncResult.totalChangesApplied, syncResult.totalChangesDownloaded, syncResult.totalChangesUploaded, syncResult.totalResolvedConflicts)
                            )
                    )
                    .setSubText(getString(R.string.notifications_sync_duration, duration))
                    .setAutoCancel(true)
            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }

    /**
     * Tapping opens SyncHandlerActivity in sign-in mode with "SYNC_NORMAL" as the follow-up
     * action. The job type and hide flags are copied so that the retried sync behaves like this
     * one.
     */
    private fun authErrorNotification() {
        val actionIntent = Intent(applicationContext, SyncHandlerActivity::class.java)
        actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        actionIntent.putExtra("SIGN-IN", true)
        actionIntent.putExtra("NOTIFICATION_ID", notificationId)
        actionIntent.putExtra("ACTION_AFTER", "SYNC_NORMAL")
        actionIntent.putExtra(JOB_TYPE, inputData.getString(JOB_TYPE))
        actionIntent.putExtra(
            HIDE_EMPTY_NOTIFICATION,
            inputData.getBoolean(HIDE_EMPTY_NOTIFICATION, false)
        )
        actionIntent.putExtra(
            FORCE_HIDE_NOTIFICATION,
            inputData.getBoolean(FORCE_HIDE_NOTIFICATION, false)
        )
        // Request code 0 is shared with licenseErrorNotification's intent to the same activity.
        // With FLAG_UPDATE_CURRENT, whichever is built last supplies the extras.
        val actionPendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            actionIntent,
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationBuilder =
            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                .setSmallIcon(R.drawable.ic_stat_tile)
                .setContentTitle(getString(R.string.notifications_sync_title))
                .setStyle(
                    Notification.BigTextStyle()
                        .setBigContentTitle(getString(R.string.notifications_sync_failed))
                        .bigText(
                            getString(R.string.notifications_sync_failed_auth)
                        )
                )
                .setSubText(getString(R.string.notifications_sync_failed_auth_click))
                .setContentIntent(actionPendingIntent)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * The support action sends the user id and the server error to SyncHandlerActivity, with the
     * validity value appended to the error text.
     */
    private fun licenseErrorNotification(userId: String, error: String, validity: Validity) {
        val actionIntent = Intent(applicationContext, SyncHandlerActivity::class.java)
        actionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        actionIntent.putExtra("SupportRequest", "LicenseInvalid")
        actionIntent.putExtra("UserId", userId)
        actionIntent.putExtra("Error", "$error. License validity is $validity")
        actionIntent.putExtra("NOTIFICATION_ID", notificationId)
        val actionPendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            actionIntent,
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationBuilder =
            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                .setSmallIcon(R.drawable.ic_stat_tile)
                .setContentTitle(getString(R.string.notifications_sync_failed))
                .setContentText(getString(R.string.notifications_sync_failed_license_check))
                .setSubText(getString(R.string.notifications_sync_failed_license_check_license_invalid))
                .addAction(
                    createNotificationAction(
                        icon = R.drawable.ic_support_black_24,
                        title = R.string.prefs_sync_support_request,
                        intent = actionPendingIntent
                    )
                )
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * hasLicense chooses between the license-check text and the no-license text. Both actions
     * reuse this run's notificationId so the target screen can identify the notification.
     */
    private fun noLicenseErrorNotification(
        userId: String,
        error: String,
        hasLicense: Boolean,
    ) {
        val supportIntent = Intent(applicationContext, SyncHandlerActivity::class.java)
        supportIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        supportIntent.putExtra("SupportRequest", "BackgroundSync")
        supportIntent.putExtra("UserId", userId)
        supportIntent.putExtra("Error", error)
        supportIntent.putExtra("NOTIFICATION_ID", notificationId)
        val supportPendingIntent = PendingIntent.getActivity(
            applicationContext,
            1,
            supportIntent,
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val resetIntent = Intent(applicationContext, SettingsActivity::class.java)
        resetIntent.putExtra("navigateTo", "sync_preferences")
        resetIntent.putExtra("action", "ResetLicense")
        resetIntent.putExtra("NOTIFICATION_ID", notificationId)
        // TaskStackBuilder builds the settings screen's parent stack from the manifest, so Back
        // goes to the parent screen instead of leaving the app. Request code 2 keeps this
        // PendingIntent separate from the support one.
        val resetPendingIntent = TaskStackBuilder.create(applicationContext).run {
            addNextIntentWithParentStack(resetIntent)
            getPendingIntent(
                2,
                PendingIntent.FLAG_UPDATE_CURRENT
            )!!
        }
        val notificationBuilder =
            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                .setSmallIcon(R.drawable.ic_stat_tile)
                .setContentTitle(getString(R.string.notifications_sync_failed))
                .setContentText(
                    getString(
                        if (hasLicense) R.string.notifications_sync_failed_license_check
                        else R.string.notifications_sync_failed_license_check_no_license
                    )
                )
                .setSubText(getString(R.string.notifications_sync_failed_license_check_license_invalid))
                .addAction(
                    createNotificationAction(
                        icon = R.drawable.ic_shopping_cart_black_24dp,
                        title = R.string.prefs_sync_buy_description,
                        intent = resetPendingIntent
                    )
                )
                .addAction(
                    createNotificationAction(
                        icon = R.drawable.ic_support_black_24,
                        title = R.string.prefs_sync_support_request,
                        intent = supportPendingIntent
                    )
                )
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Used for socket timeouts. The cause's message goes into the body, and the exception's
     * localized message is shown as summary text.
     */
    private fun networkErrorNotification(exception: Throwable) {
        val notificationBuilder =
            createNotificationBuilder(CHANNEL_ID, GROUP_ID)
                .setSmallIcon(R.drawable.ic_stat_tile)
                .setContentTitle(getString(R.string.notifications_sync_failed))
                .setStyle(
                    Notification.BigTextStyle()
                        .bigText(
                            getString(R.string.notifications_sync_failed_network_issue) +
                                    "\n\n" +
                                    (exception.cause?.message ?: exception.message)
                        )
                        .setSummaryText(exception.localizedMessage)
                )
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Turns the current sync stage into the progress message. Stages without an entry map to an
     * empty string, which then replaces the previous message.
     */
    fun SyncStage.toMessage(): String {
        return when (this) {
            SyncStage.SchemaReading -> "Reading local database"
            SyncStage.Provisioning -> "Creating service tables"
            SyncStage.Deprovisioning -> "Deleting service tables"
            SyncStage.ChangesSelecting -> "Getting local changes"
            SyncStage.ChangesApplying -> "Applying new changes"
            SyncStage.Migrating -> "Migrating database version"
            SyncStage.MetadataCleaning -> "Removing service data"
            else -> ""
        }
    }

    companion object {
        private const val CHANNEL_ID = "database_sync_channel"
        private const val GROUP_ID = "Sync"
        private const val AUTH_HEADER = "AuthHeader"
        private const val USER_ID = "UserId"
        /**
         * The unique names keep one queued manual/auto job and one periodic job.
         * ANY_JOB_UNIQUE_NAME is added to both kinds so that getWorkInfos and the LiveData variant
         * see them together.
         */
        private const val JOB_UNIQUE_NAME = "databaseFullSync"
        private const val PERIODIC_JOB_UNIQUE_NAME = "periodic_databaseFullSync"
        private const val ANY_JOB_UNIQUE_NAME = "databaseFullSync_any"
        const val HIDE_EMPTY_NOTIFICATION = "HideEmptyNotification"
        const val FORCE_HIDE_NOTIFICATION = "ForceHideNotification"
        private const val INITIAL_SYNC_RESULT = "initial_sync_result"
        const val JOB_TYPE = "job_type"
        const val SYNC_RESULT = "sync_result"
        const val PROGRESS_MESSAGE = "progress_message"
        const val PROGRESS_VALUE = "progress_value"

        /**
         * KEEP means a call made while a one-time job is still queued or running is ignored,
         * including its new credentials and flags. The required network is unmetered when wifiOnly
         * is set, and any connection otherwise.
         */
        fun launchOnce(
            context: Context,
            userId: String = "",
            authHeader: String = "",
            hideEmptyNotification: Boolean = false,
            forceHideNotification: Boolean = false,
            scheduleSyncState: String = "",
            autoLaunch: Boolean = false,
            forceJobType: String = "",
            wifiOnly: Boolean,
        ) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(
                    if (wifiOnly)
                        NetworkType.UNMETERED
                    else
                        NetworkType.CONNECTED
                )
                .build()
            val request = OneTimeWorkRequest.Builder(SynchronizationWorker::class.java)
                .setConstraints(constraints)
                .addTag(JOB_UNIQUE_NAME)
                .addTag(ANY_JOB_UNIQUE_NAME)
                .run {
                    val dataBuilder = Data.Builder()
                        .putString(USER_ID, userId)
                        .putString(AUTH_HEADER, authHeader)
                        .putBoolean(HIDE_EMPTY_NOTIFICATION, hideEmptyNotification)
                        .putBoolean(FORCE_HIDE_NOTIFICATION, forceHideNotification)
                        .putString(JOB_TYPE, if (autoLaunch) "auto" else "manual")
                    // An empty state leaves the key out entirely, so the worker reads null and may
                    // offer the data-conflict choice.
                    if (scheduleSyncState.isNotEmpty()) {
                        dataBuilder.putString(
                            "SCHEDULE_SYNC",
                            scheduleSyncState
                        )
                    }
                    // This write replaces the JOB_TYPE put above. A non-blank forceJobType wins;
                    // otherwise autoLaunch gives "auto" and false gives "manual". Forcing
                    // "periodic" makes the run obey the auto-sync preference.
                    val type =
                        forceJobType.ifBlank { if (autoLaunch) "auto" else "manual" }
                    dataBuilder.putString(JOB_TYPE, type)
                    setInputData(
                        dataBuilder.build()
                    )
                }
                .build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(JOB_UNIQUE_NAME, ExistingWorkPolicy.KEEP, request)
        }

        /**
         * get() blocks until WorkManager answers, so this must not be called on the main thread.
         */
        fun getWorkInfos(context: Context): List<WorkInfo> {
            return WorkManager.getInstance(context).getWorkInfosByTag(ANY_JOB_UNIQUE_NAME).get()
        }

        fun getWorkInfosLiveData(context: Context): LiveData<List<WorkInfo>> {
            return WorkManager.getInstance(context)
                .getWorkInfosByTagLiveData(ANY_JOB_UNIQUE_NAME)
        }

        /**
         * The period is converted to whole minutes and truncated: 1.5 hours becomes 90, and 0.01
         * hours becomes 0. WorkManager raises periods below its 15-minute minimum up to that
         * minimum. Periodic input sets hide-empty to true and carries no credentials, so each run
         * signs in through the wrapper.
         */
        fun launchPeriodically(context: Context, hoursPeriod: Double, wifiOnly: Boolean) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(
                    if (wifiOnly)
                        NetworkType.UNMETERED
                    else
                        NetworkType.CONNECTED
                )
                .build()
            val request = PeriodicWorkRequest.Builder(
                SynchronizationWorker::class.java,
                (hoursPeriod * 60).toLong(),
                TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .addTag(PERIODIC_JOB_UNIQUE_NAME)
                .addTag(ANY_JOB_UNIQUE_NAME)
                .setInputData(
                    Data.Builder()
                        .putBoolean(HIDE_EMPTY_NOTIFICATION, true)
                        .putString(JOB_TYPE, "periodic")
                        .build()
                )
                .build()
            // With KEEP, an existing periodic job keeps its old period and constraints.
            // cancelPeriodically must run first for new settings to apply.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    PERIODIC_JOB_UNIQUE_NAME,
                    ExistingPeriodicWorkPolicy.KEEP,
                    request
                )
        }

        fun cancelPeriodically(context: Context): Operation {
            // This cancels only work tagged as periodic. One-time jobs keep their own tag and are
            // unaffected, and the returned Operation can be observed for completion.
            return WorkManager.getInstance(context).cancelAllWorkByTag(PERIODIC_JOB_UNIQUE_NAME)
        }
    }
}
