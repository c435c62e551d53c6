/*
 * Category chart entry that also tracks a count and a total including child categories, and
 * reports that total as its secondary value.
 */
package ru.sylevex.moneywallet.Reports.models

import java.math.BigDecimal
import java.util.UUID

class CategoryChartItem(id: UUID) : ChartItem(id), ISecondaryValue {
    var countWithChildren: Int = 0
    var valueWithChildren: BigDecimal = BigDecimal.ZERO
    override val secondaryValue: BigDecimal
        get() {
            return valueWithChildren
        }
}
