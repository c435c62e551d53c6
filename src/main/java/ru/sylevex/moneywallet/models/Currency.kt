/*
 * Holds a currency's settings and formats amounts with them: amountToText rounds to digits places,
 * formats in the default locale and attaches suffix, while preserveDecimals and isValid tune the
 * output and check the required fields.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Currency(
    var id: UUID = emptyGuid(),

    var name: String = "",

    var isoCode: String = "",

    var suffix: String? = null,

    var isPrefix: Boolean = false,

    var digits: Int = 2,

    var isMain: Boolean = false
) : SyncModel() {

    /**
     * The generated setter is renamed on the JVM so it does not clash with the explicit
     * setPreserveDecimals function below.
     */
    @set:JvmName("assignPreserveDecimals")
    var preserveDecimals = true

    constructor(name: String, suffix: String?, digits: Int, isoCode: String, prefix: Boolean, main: Boolean) : this() {
        this.name = name
        this.isoCode = isoCode
        this.suffix = suffix
        this.isPrefix = prefix
        this.digits = digits
        this.isMain = main
    }

    @JvmOverloads
    fun amountToText(amount: BigDecimal?, addSuffix: Boolean = true): String {
        val safeAmount = amount ?: BigDecimal.ZERO
        val format = NumberFormat.getInstance()
        // Without this, zero fraction digits are dropped, so 1.50 prints as 1.5.
        if (preserveDecimals) {
            format.minimumFractionDigits = digits
        }
        // HALF_EVEN rounding: with digits 2, 2.345 becomes 2.34 and 2.355 becomes 2.36.
        val result = StringBuilder(
            format.format(
                safeAmount.setScale(digits, RoundingMode.HALF_EVEN).toDouble()
            )
        )
        if (addSuffix && suffix != null) {
            if (isPrefix) {
                result.insert(0, suffix)
            } else {
                result.append(suffix)
            }
        }

        return result.toString()
    }

    fun setPreserveDecimals(value: Boolean) {
        preserveDecimals = value
    }

    fun isValid(): Boolean {
        // A null or blank suffix makes the currency invalid.
        return !name.isBlank() && !isoCode.isBlank() && !(suffix?.isBlank() ?: true)
    }
}
