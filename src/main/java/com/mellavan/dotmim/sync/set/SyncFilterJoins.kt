/*
 * Keeps an ordered list of filter joins along with an optional SyncSet schema. The overridden list
 * members only forward to ArrayList. ensureFilters records the schema and then passes it to each
 * join already in the list. The companion supplies the custom serializer.
 */
package com.mellavan.dotmim.sync.set

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

class SyncFilterJoins: ArrayList<SyncFilterJoin>() {

    private var schema: SyncSet? = null

    override fun contains(join: SyncFilterJoin): Boolean {
        return super.contains(join)
    }

    override fun remove(join: SyncFilterJoin): Boolean {
        return super.remove(join)
    }

    override fun removeAt(i: Int): SyncFilterJoin {
        return super.removeAt(i)
    }

    override fun indexOf(join: SyncFilterJoin): Int {
        return super.indexOf(join)
    }

    override fun lastIndexOf(join: SyncFilterJoin): Int {
        return super.lastIndexOf(join)
    }

    override val size: Int
        get() = super.size

    fun getSchema(): SyncSet? {
        return schema
    }

    fun setSchema(schema: SyncSet?) {
        this.schema = schema
    }

    /**
     * The schema is stored before the loop, so getSchema returns it afterwards. Joins added later
     * are not passed it unless this is called again.
     */
    fun ensureFilters(schema: SyncSet) {
        this.schema = schema
        for (join in this) {
            join.ensureFilterJoin(schema)
        }
    }

    companion object {
        /**
         * Returns the shared SyncFilterJoinsSerializer object instead of creating a new serializer
         * on each call.
         */
        fun serializer(): KSerializer<SyncFilterJoins> {
            return SyncFilterJoinsSerializer
        }
    }
}
