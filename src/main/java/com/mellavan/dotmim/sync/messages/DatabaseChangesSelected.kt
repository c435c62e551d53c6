/*
 * Selected counts for each table; the total is summed over the tables' totalChanges each time it
 * is read.
 */
package com.mellavan.dotmim.sync.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class DatabaseChangesSelected(
    @SerialName("tcs")
    var tableChangesSelected: ArrayList<TableChangesSelected> = arrayListOf()
) {
    val totalChangesSelected: Int get() = tableChangesSelected.sumOf { it.totalChanges }
}
