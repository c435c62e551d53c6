package com.mellavan.dotmim.sync.set

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A foreign key: the child table's key columns and the parent columns they point to.
 */
@Serializable
class SyncRelation(
    @SerialName("n")
    val relationName: String,
    @SerialName("ck")
    val childKeys: ArrayList<SyncColumnIdentifier> = arrayListOf(),
    @SerialName("pk")
    val parentKeys: ArrayList<SyncColumnIdentifier> = arrayListOf()
) {
    @Transient
    var schema: SyncSet? = null

    /**
     * Null when the schema has no table of that name.
     */
    val parentTable: SyncTable?
        get() = parentKeys.firstOrNull()?.let { key -> schema?.tables?.firstOrNull { it.tableName == key.tableName } }
}

@Serializable
class SyncColumnIdentifier(
    @SerialName("c")
    val columnName: String,
    @SerialName("t")
    val tableName: String,
    @SerialName("s")
    val schemaName: String = ""
)
