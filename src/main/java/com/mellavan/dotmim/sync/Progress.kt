package com.mellavan.dotmim.sync

/**
 * Receives the progress of a sync, one report per step.
 */
interface Progress<T> {
    fun report(value: T)
}
