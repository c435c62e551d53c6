/*
 * Converter for the UserId column: it writes the given user id into each row before serialization
 * and sets it to null after deserialization.
 */
package ru.sylevex.moneywallet.synchronization.domain

import com.mellavan.dotmim.sync.serialization.Converter
import com.mellavan.dotmim.sync.set.SyncRow

class AuthUserIdConverter(private val userId: String) : Converter {
    override fun beforeSerialize(row: SyncRow) {
        row["UserId"] = userId
    }

    override fun afterDeserialized(row: SyncRow) {
        row["UserId"] = null
    }

    override val key: String
        get() = "UserId"

}
