/*
 * Room data access for currencies and for reading or clearing their rates. add assigns a random
 * UUID before the protected insert; the other writes go to Room, which matches rows by primary
 * key.
 */
package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import java.util.UUID

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate

@Dao
abstract class CurrencyDao {

    fun add(currency: Currency) {
        currency.id = UUID.randomUUID()
        addCurrency(currency)
    }

    @Insert
    protected abstract fun addCurrency(currency: Currency)

    @Update
    abstract fun update(currency: Currency)

    @Delete
    abstract fun remove(currency: Currency)

    @Query("SELECT * FROM Currency WHERE CurrencyID=:id")
    abstract operator fun get(id: UUID): Currency?

    @Transaction
    @Query("SELECT * FROM Currency WHERE CurrencyID=:id")
    abstract fun byId(id: UUID): Flow<Currency?>

    @Query("SELECT * FROM Currency ORDER BY Title")
    abstract fun getAll(): List<Currency>

    /**
     * Re-emits the Title-ordered list whenever the Currency table changes.
     */
    @Transaction
    @Query("SELECT * FROM Currency ORDER BY Title")
    abstract fun observeAll(): Flow<List<Currency>>

    /**
     * The account's currency; the account and its currency row must exist.
     */
    @Query("SELECT * FROM Currency WHERE CurrencyID=(SELECT CurrencyCurrencyID FROM Account WHERE Account.AccountID=:accountId)")
    abstract fun getForAccount(accountId: UUID): Currency

    /**
     * Emits the currency flagged IsMain, or null when no currency has that flag.
     */
    @Transaction
    @Query("SELECT * FROM Currency WHERE IsMain=1 LIMIT 1")
    abstract fun mainCurrency(): Flow<Currency?>

    /**
     * Has no LIMIT, but because the return type is a single object, only one row is taken.
     */
    @Query("SELECT * FROM Currency WHERE IsMain=1")
    abstract fun getMainCurrency(): Currency?

    @Query("select 1 from Currency limit 1")
    abstract fun hasItems(): Boolean

    /**
     * Removes every stored rate for the currency.
     */
    @Query("DELETE FROM CurrencyRate WHERE CurrencyCurrencyID=:currencyId")
    abstract fun removeRates(currencyId: UUID)

    /**
     * Returns rates newest first.
     */
    @Query("SELECT * FROM CurrencyRate WHERE CurrencyCurrencyID=:currencyId ORDER BY Date DESC")
    abstract fun getRates(currencyId: UUID): List<CurrencyRate>

}
