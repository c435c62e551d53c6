/*
 * Maps a table to the parent tables of its relations, skipping any relation whose parentTable is
 * null, so a table without relations yields an empty list.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.set.SyncTable

internal object ApplyParentTablesSelector : (SyncTable) -> List<SyncTable> {
    override fun invoke(tab: SyncTable): List<SyncTable> =
        tab.relations.mapNotNull { it.parentTable }
}
