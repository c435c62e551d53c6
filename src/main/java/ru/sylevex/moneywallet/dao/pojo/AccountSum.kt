package ru.sylevex.moneywallet.dao.pojo

import java.math.BigDecimal

/** The income, expense and balance of the transactions an account's search and filter select. */
class AccountSum(val income: BigDecimal, val expense: BigDecimal, val total: BigDecimal)
