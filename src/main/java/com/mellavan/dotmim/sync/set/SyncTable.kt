package com.mellavan.dotmim.sync.set

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A table of the schema; rows of this table hold their values in the order of columns.
 */
@Serializable
class SyncTable(
    @SerialName("n")
    val tableName: String,
    @SerialName("s")
    val schemaName: String = "",
    @SerialName("c")
    val columns: ArrayList<SyncColumn> = arrayListOf(),
    @SerialName("pk")
    val primaryKeys: ArrayList<String> = arrayListOf()
) {
    @Transient
    var schema: SyncSet? = null

    /**
     * The relations in which this table is the child.
     */
    val relations: List<SyncRelation>
        get() = schema?.relations?.filter { r -> r.childKeys.any { it.tableName == tableName } } ?: emptyList()

    /**
     * SQLite names are not case-sensitive, so neither is this lookup; -1 when there is no such column.
     */
    fun columnIndex(columnName: String): Int = columns.indexOfFirst { it.columnName.equals(columnName, true) }
}
