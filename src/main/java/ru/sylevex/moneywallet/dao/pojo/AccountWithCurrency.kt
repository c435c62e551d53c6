/*
 * Room result type pairing an Account with the Currency row whose CurrencyID equals the account's
 * CurrencyCurrencyID.
 */
package ru.sylevex.moneywallet.dao.pojo

import androidx.room.Embedded
import androidx.room.Relation
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Currency

class AccountWithCurrency {
    @Embedded
    lateinit var account: Account

    @Relation(
        entity = Currency::class,
        parentColumn = "CurrencyCurrencyID",
        entityColumn = "CurrencyID"
    )
    lateinit var currency: Currency
}
