/*
 * Records a rate for a currency, dated now unless a date is given; both public constructors go
 * through a private one that takes the currency's id as parentCurrencyId.
 */
package ru.sylevex.moneywallet.models

import java.util.Date
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class CurrencyRate(
    var id: UUID = emptyGuid(),

    var parentCurrencyId: UUID? = null,

    var date: Date? = Date(),

    var rate: Double? = null
) : SyncModel() {

    /**
     * A null currency leaves the parent id null.
     */
    private constructor(currency: Currency?) : this() {
        this.parentCurrencyId = currency?.id ?: null
    }

    constructor(rate: Double, currency: Currency?): this(currency) {
        this.rate = rate
    }

    constructor(date: Date?, rate: Double?, currency: Currency?): this(currency) {
        this.date = date
        this.rate = rate
    }
}
