/*
 * Orders SyncColumn values by ascending ordinal, so columns with ordinals 3 and 1 compare positive
 * and therefore sort as 1, then 3.
 */
package com.mellavan.dotmim.sync.orchestrators

import com.mellavan.dotmim.sync.set.SyncColumn

class SyncColumnOrdinalComparator<T> : Comparator<SyncColumn> {
    override fun compare(first: SyncColumn, second: SyncColumn): Int = compareValues(first.ordinal, second.ordinal)
}
