/*
 * Serializable holder of container tables that totals their rows and empties them.
 */
package com.mellavan.dotmim.sync.set

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ContainerSet(@SerialName("t") var tables: ArrayList<ContainerTable> = arrayListOf()) {
    val hasTables : Boolean get() = this.tables.isNotEmpty()

    fun rowsCount(): Int {
        if (!this.hasTables)
            return 0

        // Sums each table's row count; a table whose rows is null throws here.
        return this.tables.fold(0) { current, item -> current + item.rows!!.size }
    }

    fun clear() {
        this.tables.forEach { it.clear() }
        this.tables.clear()
    }
}
