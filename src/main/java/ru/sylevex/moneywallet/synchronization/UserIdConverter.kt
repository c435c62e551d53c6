/*
 * Clears the UserId column on incoming rows, and fills it with the shared user id just before rows
 * are serialized.
 */
package ru.sylevex.moneywallet.synchronization

import com.mellavan.dotmim.sync.serialization.Converter
import com.mellavan.dotmim.sync.set.SyncRow
import kotlin.jvm.internal.Ref

internal class UserIdConverter(
    private val userId: Ref.ObjectRef<String>
) : Converter {
    override val key = "UserId"

    override fun afterDeserialized(row: SyncRow) {
        row[key] = null
    }

    override fun beforeSerialize(row: SyncRow) {
        row.set(this.key, userId.element)
    }
}
