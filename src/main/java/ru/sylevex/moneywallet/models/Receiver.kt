/*
 * Holds a receiver's id, name and description. As in Project, hashCode and equals depend only on
 * id.
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Receiver(
    var id: UUID = emptyGuid(),
    var name: String = "",
    var description: String? = null
) : SyncModel() {

    constructor(name: String) : this(emptyGuid(), name = name, description = null) { }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Receivers made with the name-only constructor all share emptyGuid(), so they compare equal
     * until they get distinct ids.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false
        if (super.equals(other))
            return true
        return id == (other as? Receiver)?.id
    }
}
