package com.mellavan.dotmim.sync.serialization

import com.mellavan.dotmim.sync.set.SyncRow

/**
 * Changes rows on their way to the server and back. The key is sent to the server, which uses its
 * converter of the same key.
 */
interface Converter {
    val key: String

    fun beforeSerialize(row: SyncRow)

    fun afterDeserialized(row: SyncRow)
}
