/*
 * Waits a fixed ten seconds, then cancels the given job and suspends until it completes.
 */
package ru.sylevex.moneywallet.synchronization

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay

internal class DelayedCancel(private val job: Job) {
    suspend fun run() {
        delay(10_000)
        job.cancelAndJoin()
    }
}
