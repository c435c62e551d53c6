/*
 * A schema column's name and position, serialized under the keys n and o.
 */
package com.mellavan.dotmim.sync.set

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SyncColumn(
    @SerialName("n")
    val columnName: String,
    @SerialName("o")
    var ordinal: Int = 0
)
