package com.mellavan.dotmim.sync

import com.mellavan.dotmim.sync.messages.DatabaseChangesApplied
import java.util.Locale
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Totals of one synchronize call; the worker keeps it as JSON in its output data.
 */
@Serializable
class SyncResult(
    @Serializable(with = UUIDSerializer::class)
    val sessionId: UUID,
    var startTime: Long = 0,
    var completeTime: Long = 0,
    var changesAppliedOnClient: DatabaseChangesApplied? = null,
    var changesAppliedOnServer: DatabaseChangesApplied? = null,
    var totalChangesDownloaded: Int = 0,
    var totalChangesUploaded: Int = 0,
    var totalResolvedConflicts: Int = 0
) {
    val totalChangesApplied: Int get() = changesAppliedOnClient?.totalAppliedChanges ?: 0

    val hasChanges: Boolean
        get() = totalChangesDownloaded > 0 || totalChangesUploaded > 0 || totalResolvedConflicts > 0

    companion object {
        /**
         * The time between two utcNow() values as hh:mm:ss.fff, e.g. 65250 ms gives 00:01:05.250.
         */
        fun getVConfDuration(startTime: Long, completeTime: Long): String {
            val ms = completeTime - startTime
            return String.format(
                Locale.ROOT, "%02d:%02d:%02d.%03d",
                ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000
            )
        }
    }
}
