package com.mellavan.dotmim.sync.set

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A schema: tables and the relations between them. After decoding or building one, call
 * ensureSchema so tables and relations can find each other.
 */
@Serializable
class SyncSet(
    @SerialName("t")
    val tables: ArrayList<SyncTable> = arrayListOf(),
    @SerialName("r")
    val relations: ArrayList<SyncRelation> = arrayListOf()
) {
    fun ensureSchema(): SyncSet {
        tables.forEach { it.schema = this }
        relations.forEach { it.schema = this }
        return this
    }
}
