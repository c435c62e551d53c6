/*
 * Pairs a total amount with its count, in that order.
 */
package ru.sylevex.moneywallet

import java.math.BigDecimal

private suspend fun toTotalAndCount(it: BigDecimal, count : Int, ): Pair<BigDecimal, Int> = Pair(it, count)
