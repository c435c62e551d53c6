/*
 * Maps a table to the parent tables of its relations, in relation order; every relation must have
 * a parentTable, or NullPointerException is thrown.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.set.SyncTable

internal object DeprovisionParentTablesSelector : (SyncTable) -> List<SyncTable> {
    override fun invoke(tab: SyncTable): List<SyncTable> =
        tab.relations.map { it.parentTable!! }
}
