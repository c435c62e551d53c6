package ru.sylevex.moneywallet.domain

import android.content.Context

/**
 * Repository that keeps the status of background workers
 */
interface WorkerStorageRepository {

    /**
     * Restores the saved results of the worker from [storageName]
     */
    suspend fun getResults(context: Context, storageName: String): Triple<Long, Boolean, Boolean>

    /**
     * Saves the received status values to [storageName]
     */
    suspend fun setStatus(
        context: Context, storageName: String,
        progress: Boolean,
        success: Boolean,
        log: List<String>
    )

    /**
     * Key names for the values kept under a worker's storage name: last run time, progress and
     * success flags, and the debug log.
     */
    companion object {
        const val LAST_EXECUTED_TIME = "last_executed_time"
        const val IS_PROGRESS = "is_progress"
        const val IS_SUCCESS = "is_success"
        const val DEBUG_LOG = "debug_log"
    }
}
