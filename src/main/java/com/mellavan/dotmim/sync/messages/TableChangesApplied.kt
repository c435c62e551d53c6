package com.mellavan.dotmim.sync.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Rows of one table applied (and failed) on one side.
 */
@Serializable
class TableChangesApplied(
    @SerialName("n")
    var tableName: String,
    @SerialName("s")
    var schemaName: String = "",
    @SerialName("a")
    var applied: Int = 0,
    @SerialName("f")
    var failed: Int = 0,
    @SerialName("rc")
    var resolvedConflicts: Int = 0
)
