/*
 * Base chart entry that the other item types in this package extend; every field is mutable and
 * defaults to empty, zero or the creation time.
 */
package ru.sylevex.moneywallet.Reports.models

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

open class ChartItem(
        var id: UUID = emptyGuid(),
        var date: Date = Date(),
        var title: String = "",
        var value: BigDecimal = BigDecimal.ZERO,
        var valueText: String = "",
        var count: Int = 0
)
