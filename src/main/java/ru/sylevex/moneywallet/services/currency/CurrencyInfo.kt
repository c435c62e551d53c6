/*
 * Holds one currency's code, name and display symbol as a serializable value.
 */
package ru.sylevex.moneywallet.services.currency

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys id, currencyName and currencySymbol map onto differently named properties, and missing
 * keys fall back to empty strings.
 */
@Serializable
data class CurrencyInfo(
    @SerialName("id")
    var code: String = "",
    @SerialName("currencyName")
    var name: String = "",
    @SerialName("currencySymbol")
    var suffix: String = ""
)
