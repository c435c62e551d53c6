/*
 * Pairs a total amount with an item count, the shape that showTotalSum takes.
 */
package ru.sylevex.moneywallet.accounts

import java.math.BigDecimal

internal suspend fun totalSumWithCount(total: BigDecimal, count: Int) = total to count
