/*
 * Logs every sync progress callback, and turns changes-applying progress into a worker
 * notification while no error has been flagged.
 */
package ru.sylevex.moneywallet.synchronization

import android.util.Log
import com.mellavan.dotmim.sync.Progress
import com.mellavan.dotmim.sync.args.ProgressArgs
import com.mellavan.dotmim.sync.enumerations.SyncStage
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class ProgressReporter(
    private val hasError: Ref.BooleanRef,
    private val worker: SynchronizationWorker,
    private val notificationsScope: CoroutineScope
) : Progress<ProgressArgs> {
    override fun report(value: ProgressArgs) {
        // The logged percentage keeps two decimals, so a progressPercentage of 0.4567 prints as
        // 45.67%.
        Log.d(
            "sync-progress",
            "LOCAL[${value.eventId}]. ${value.context.syncStage}: ${value.message} ${
                String.format(
                    "%.2f",
                    value.progressPercentage * 100
                )
            }% (${value.hint})(${value.context.sessionId})"
        )
        // Once the shared hasError flag is set, notifications stop; progress from other stages is
        // only logged.
        if (!hasError.element && value.context.syncStage == SyncStage.ChangesApplying) {
            // The notification percent is truncated, so 0.4567 becomes 45; toMessage is declared
            // on the worker, which is why with(worker) is needed.
            worker.progressNotification(
                notificationsScope,
                (value.progressPercentage * 100).toInt(),
                with(worker) { value.context.syncStage.toMessage() }
            )
        }
    }
}
