/*
 * Orders BatchPartInfo objects by ascending index, so sorting with it puts batch parts in index
 * order.
 */
package com.mellavan.dotmim.sync.web.client

import com.mellavan.dotmim.sync.batch.BatchPartInfo

class BatchPartIndexComparator<T> : Comparator<BatchPartInfo> {
    override fun compare(lho: BatchPartInfo, rho: BatchPartInfo): Int =
        compareValues(lho.index, rho.index)
}
