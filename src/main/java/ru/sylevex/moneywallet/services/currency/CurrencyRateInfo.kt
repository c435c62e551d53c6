/*
 * Records the exchange rate of one currency code against a main code, with the moment it was
 * stamped.
 */
package ru.sylevex.moneywallet.services.currency

import java.util.Calendar
import java.util.Locale

import kotlinx.serialization.Serializable

/**
 * updateTime defaults to the current epoch milliseconds at construction, and rate defaults to
 * zero.
 */
@Serializable
class CurrencyRateInfo(
    var mainCode: String = "",
    var code: String = "",
    var rate: Double = 0.0,
    var updateTime: Long = Calendar.getInstance(Locale.getDefault()).time.time
)
