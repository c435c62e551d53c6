package com.mellavan.dotmim.sync.set

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * The changed rows of one table as they travel: each row is an array, see SyncRow.
 */
@Serializable
class ContainerTable(
    @SerialName("n")
    var tableName: String,
    @SerialName("s")
    var schemaName: String = "",
    @SerialName("r")
    var rows: ArrayList<JsonArray>? = arrayListOf()
) {
    fun clear() {
        rows?.clear()
    }
}
