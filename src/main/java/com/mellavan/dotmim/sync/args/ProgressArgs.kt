package com.mellavan.dotmim.sync.args

import com.mellavan.dotmim.sync.SyncContext

/**
 * Base of every args given to interceptors and progress reports.
 */
abstract class ProgressArgs(val context: SyncContext) {
    open val message: String get() = ""

    open val eventId: Int get() = 0

    open val source: String get() = ""

    open val hint: String get() = ""

    /**
     * The context's percentage when the args were made.
     */
    val progressPercentage: Double = context.progressPercentage
}
