/*
 * Has no serialized fields; ensureFilterJoin only stores a schema link, which is @Transient and so
 * never written.
 */
package com.mellavan.dotmim.sync.set

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class SyncFilterJoin {
    @Transient
    var schema: SyncSet? = null

    fun ensureFilterJoin(schema: SyncSet) {
        this.schema = schema
    }
}
