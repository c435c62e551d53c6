/*
 * Applied counts for each table on one side, with totals of applied rows and resolved conflicts
 * summed on each read.
 */
package com.mellavan.dotmim.sync.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class DatabaseChangesApplied(
    @SerialName("tca")
    var tableChangesApplied: ArrayList<TableChangesApplied> = arrayListOf()
) {
    val totalAppliedChanges: Int get() = tableChangesApplied.sumOf { it.applied }

    val totalResolvedConflicts: Int get() = tableChangesApplied.sumOf { it.resolvedConflicts }
}
