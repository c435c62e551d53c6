/*
 * Holds an id, a name and an optional string value, and extends SyncModel. The two-argument
 * constructor always sets the id to emptyGuid().
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Option(
    var id: UUID = emptyGuid(),
    var name: String = "",
    var value: String? = null
) : SyncModel() {

    constructor(name: String, value: String?) : this(id = emptyGuid(), name = name, value = value)
}
