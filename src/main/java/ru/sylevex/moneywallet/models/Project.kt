/*
 * Holds a project with an optional parent link, whose fullName is the parent's fullName and its
 * own name joined by colons. Equality and hashing depend only on id.
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Project (
    var id: UUID = emptyGuid(),
    var name: String = "",
    var fullName: String? = null,
    var description: String? = null,
    var parentId: UUID? = null
) : SyncModel() {

    constructor(name: String) : this(name, null) { }

    constructor(name: String, parent: Project?) : this() {
        this.name = name
        parentId = parent?.id
        // For a parent with fullName "Home" and name "Repairs", fullName becomes "Home:Repairs". A
        // parent whose fullName is null gives "null:Repairs".
        fullName = if (parent != null) "${parent.fullName}:${name}" else name
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Only id is compared, so two new projects that still hold emptyGuid() are equal even if their
     * names differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false
        if (super.equals(other))
            return true
        return id == (other as? Project)?.id
    }
}
