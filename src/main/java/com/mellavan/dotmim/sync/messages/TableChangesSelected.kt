/*
 * Holds the counts of deleted and upserted rows for one named table and schema, serialized under
 * one-letter keys.
 */
package com.mellavan.dotmim.sync.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class TableChangesSelected(
    @SerialName("n")
    var tableName : String? = null,

    @SerialName("s")
    var schemaName : String? = null,

    @SerialName("d")
    var deletes : Int = 0,

    @SerialName("u")
    var upserts : Int = 0
)
{
    /**
     * Recomputed on each read and not serialized, since it has no backing field; for example, 3
     * upserts and 2 deletes give 5.
     */
    val totalChanges: Int get() = upserts + deletes
}
