/*
 * Room result type pairing a Currency with its CurrencyRate row, matched on
 * CurrencyRateCurrencyID; rateValue gives 1.0 whenever rate is null.
 */
package ru.sylevex.moneywallet.dao.pojo

import androidx.room.Embedded
import androidx.room.Relation
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate

class CurrencyWithRate {
    @Embedded
    lateinit var currency: Currency
    @Relation(
        parentColumn = "CurrencyID",
        entityColumn = "CurrencyRateCurrencyID"
    )
    var rate: CurrencyRate? = null

    val rateValue: Double
        get() = rate?.rate ?: 1.0
}
