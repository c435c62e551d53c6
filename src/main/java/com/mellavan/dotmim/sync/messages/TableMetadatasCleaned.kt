package com.mellavan.dotmim.sync.messages

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of a metadata cleanup for one table.
 */
@Serializable
class TableMetadatasCleaned(
    @SerialName("tn")
    var tableName: String,
    @SerialName("sn")
    var schemaName: String,
    @SerialName("ttl")
    var timestampLimit: Long,
    @SerialName("rcc")
    var rowsCleanedCount: Int
)
