/*
 * Handles one-shot requests that arrive as extras on the launching intent, acting on each
 * recognised key in turn in onCreate. It can dismiss a notification or delete a notification
 * channel group, start a sign-in-gated sync or backup, open an e-mail chooser with a support
 * report, sign the cloud service out and back in before a quota check, or launch a scheduled sync.
 * The sign-in, support, shared-data and schedule keys are removed from the intent after their
 * branch runs. wrapInitialize waits on a background coroutine for the first deterministic auth
 * state of a given MSALWrapper and runs its callback only when that state is SignedIn.
 */
package ru.sylevex.moneywallet

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.cloud.checkQuotaAndShowDialog
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.services.BackupWorker
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

/**
 * If none of the companion keys are present, onCreate only injects dependencies and neither acts
 * nor finishes.
 */
class SyncHandlerActivity : AppCompatActivity() {

    @Inject
    lateinit var cloudService: CloudService

    /**
     * The "Sync" wrapper supplies the user id and auth header for synchronization, while the
     * "OneDrive" wrapper below supplies the header for backups.
     */
    @Named("Sync")
    @Inject
    lateinit var msalWrapper: MSALWrapper

    @Named("OneDrive")
    @Inject
    lateinit var oneDriveAuth: MSALWrapper

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as App).appComponent.inject(this)


        // The -1 fallback is reached only if the extras vanish between the containsKey check and
        // the read.
        if (intent?.extras?.containsKey(NOTIFICATION_ID) == true) {
            NotificationManagerCompat.from(this)
                .cancel(intent?.extras?.getInt(NOTIFICATION_ID) ?: -1)
        }
        // The key must map to a non-null String, otherwise the !! operators raise
        // NullPointerException.
        if (intent?.extras?.containsKey(NOTIFICATION_GROUP) == true) {
            NotificationManagerCompat.from(this)
                .deleteNotificationChannelGroup(intent?.extras!!.getString(NOTIFICATION_GROUP)!!)
        }
        // Any ACTION_AFTER value other than SYNC_NORMAL or BACKUP, or none at all, matches no
        // branch, and only the SIGN_IN_ID extra is removed.
        if (intent?.extras?.getBoolean(SIGN_IN_ID, false) == true) {
            when (intent?.extras?.getString(ACTION_AFTER)) {
                SYNC_NORMAL -> {
                    wrapInitialize(
                        msalWrapper
                    ) {
                        // The user id and header are read only after the wrapper reached SignedIn,
                        // and null becomes an empty string; the last argument is true only when
                        // job_type is "auto" and the Wi-Fi-only auto-sync preference is on.
                        SynchronizationWorker.launchOnce(
                            this,
                            msalWrapper.userId ?: "",
                            msalWrapper.authHeader ?: "",
                            intent?.extras?.getBoolean("HideEmptyNotification") ?: false,
                            intent?.extras?.getBoolean("ForceHideNotification") ?: false,
                            "",
                            false,
                            intent?.extras?.getString("job_type") ?: "",
                            intent?.extras?.getString("job_type") == "auto" && PreferencesHelper.getAutoSyncWifiOnly(
                                this
                            )
                        );
                    }
                }
                BACKUP -> {
                    wrapInitialize(oneDriveAuth) {
                        BackupWorker.launchOnce(this, oneDriveAuth.authHeader ?: "")
                    }
                }
            }
            intent?.removeExtra(SIGN_IN_ID)
        }
        // An unrecognised request type adds no header block, so the body holds only the device
        // details appended below.
        if (intent?.extras?.containsKey(SUPPORT_REQUEST_ID) == true) {
            val sb = java.lang.StringBuilder()

            when (intent?.extras?.getString(SUPPORT_REQUEST_ID)) {
                "LicenseInvalid" -> {
                    sb.appendLine("DO NOT DELETE FOLLOWING DATA!!!")
                        .appendLine()
                        .appendLine("License was not approved")
                        .appendLine("UserId=${intent?.extras?.getString("UserId", "")}")
                        .appendLine("Error: ${intent?.extras?.getString("Error", "")}")
                        .appendLine()
                        .appendLine()
                }
                "BackgroundSync" -> {
                    sb.appendLine("DO NOT DELETE FOLLOWING DATA!!!")
                        .appendLine()
                        .appendLine("Error while checking server license")
                        .appendLine("UserId=${intent?.extras?.getString("UserId", "")}")
                        .appendLine("Error: ${intent?.extras?.getString("Error", "")}")
                        .appendLine()
                        .appendLine()
                }
            }


            val emailIntent = Intent(Intent.ACTION_SENDTO)
            // The last line joins manufacturer, model and the Pro marker without a trailing
            // newline.
            sb.appendLine("App 2.0-1458-gc1dafa1d1")
                .appendLine("Android ${Build.VERSION.RELEASE} SDK${Build.VERSION.SDK_INT}")
                .append(Build.MANUFACTURER, ", ", Build.MODEL)
                .append(" ", if (PreferencesHelper.isProVersion(this)) "Pro" else "(NoPro)")
            // ACTION_SENDTO with a bare mailto: URI limits the chooser to e-mail apps, and the
            // recipient goes in EXTRA_EMAIL instead of the URI.
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@helpdesk.example"))
            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                String.format("#MoneyWallet %s support request", "2.0-1458-gc1dafa1d1")
            )
            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString())
            // The activity is finished right after the chooser starts, so the chooser is its only
            // visible result.
            startActivity(Intent.createChooser(emailIntent, "Send email..."))
            intent?.removeExtra(SUPPORT_REQUEST_ID)
            finish()

        }
        // The sign-out runs before init, so init starts a fresh sign-in; only when init returns
        // true is the quota checked, and the dialog callback finishes the activity, which
        // otherwise stays open here.
        if (intent?.extras?.getBoolean(SHARED_DATA_SIGN_IN, false) == true) {
            CoroutineScope(Dispatchers.IO + Job()).launch {
                cloudService.signOut()
                if (cloudService.init()){
                    cloudService.getQuota().checkQuotaAndShowDialog(this@SyncHandlerActivity) {
                        finish()
                    }
                }
            }
            intent?.removeExtra(SHARED_DATA_SIGN_IN)
        }
        // A blank or missing SCHEDULE_SYNC string is skipped; otherwise the sync starts with an
        // empty user id and header, and the schedule value as the sixth argument.
        if (!intent?.extras?.getString(SCHEDULE_SYNC, "").isNullOrBlank()) {
            SynchronizationWorker.launchOnce(
                this,
                "",
                "",
                intent?.extras?.getBoolean("HideEmptyNotification") ?: false,
                intent?.extras?.getBoolean("ForceHideNotification") ?: false,
                intent?.extras?.getString(SCHEDULE_SYNC) ?: "",
                false,
                intent?.extras?.getString("job_type") ?: "",
                intent?.extras?.getString("job_type") == "auto" && PreferencesHelper.getAutoSyncWifiOnly(
                    this
                )
            )
            intent?.removeExtra(SCHEDULE_SYNC)
            finish()
        }
    }

    // When initialization needs to wait, the first deterministic auth state decides whether the callback runs
    private fun wrapInitialize(wrapper: MSALWrapper, callback: () -> (Unit)) {
        // When initialize returns true, no coroutine is started and the callback never runs; the
        // activity just finishes.
        if (!wrapper.initialize(this, true)) {
            // This rendezvous channel makes send suspend until the second coroutine receives, so
            // exactly one state is handed over.
            val channel: Channel<AuthState> = Channel()
            val scope = CoroutineScope(Dispatchers.IO + Job())
            scope.launch {
                // cancel() stops only the collecting coroutine's own job, ending collection after
                // the first deterministic state while the receiving coroutine continues.
                wrapper.state.filter { it.isDeterministic() }.collect {
                    channel.send(it)
                    cancel()
                }
            }
            scope.launch {
                // Any deterministic state other than SignedIn ends the coroutine without calling
                // back.
                if (channel.receive() != AuthState.SignedIn) {
                    return@launch
                }
                callback()
            }
        }
        // finish runs immediately on every path, so the callback, if any, runs later on
        // Dispatchers.IO after the activity has begun finishing.
        finish()
    }

    /**
     * Keys for intent extras plus the values expected under ACTION_AFTER.
     */
    companion object {
        const val SIGN_IN_ID = "SIGN-IN"
        const val ACTION_AFTER = "ACTION_AFTER"
        const val SYNC_NORMAL = "SYNC_NORMAL"
        const val SYNC_REPLACE_DATA_FROM_SERVER = "SYNC_REPLACE_DATA_FROM_SERVER"
        const val BACKUP = "BACKUP"
        const val SUPPORT_REQUEST_ID = "SupportRequest"
        const val SCHEDULE_SYNC = "SCHEDULE_SYNC"
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val NOTIFICATION_GROUP = "NOTIFICATION_GROUP"
        const val SHARED_DATA_SIGN_IN = "SHARED_DATA_SIGN_IN"
    }
}
