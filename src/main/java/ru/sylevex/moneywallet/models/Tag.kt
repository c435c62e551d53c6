/*
 * A named tag with its own id; the one-argument constructor leaves id empty. Unlike Split and
 * Transaction, equality and hashing include id, so equal names with different ids differ.
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Tag(
    var id: UUID = emptyGuid(),
    var name: String = ""
) : SyncModel() {
    constructor(name: String) : this(emptyGuid(), name)

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is Tag)
            return false

        if (id != other.id)
            return false

        if (name != other.name)
            return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode() * 31 + name.hashCode()
    }
}
