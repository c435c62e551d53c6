/*
 * Supplies a secondary amount for chart items, which is zero unless an implementer overrides it.
 */
package ru.sylevex.moneywallet.Reports.models

import java.math.BigDecimal

interface ISecondaryValue {
    val secondaryValue: BigDecimal
        get() {
            return BigDecimal.ZERO
        }
}
