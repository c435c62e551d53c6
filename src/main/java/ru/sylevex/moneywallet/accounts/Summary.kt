package ru.sylevex.moneywallet.accounts

import java.math.BigDecimal

/** Totals of the transactions an account's search or filter shows. */
class Summary(val income: BigDecimal, val expense: BigDecimal, val total: BigDecimal, val count: Int)
