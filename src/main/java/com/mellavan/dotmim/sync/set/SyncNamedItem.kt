package com.mellavan.dotmim.sync.set

/**
 * A schema item that compares with another by its properties rather than by reference.
 */
interface SyncNamedItem {
    fun equalsByProperties(other: Any?): Boolean
}
