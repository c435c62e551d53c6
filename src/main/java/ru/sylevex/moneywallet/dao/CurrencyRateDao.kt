/*
 * Room data access for currency rates: add assigns a random UUID before the protected insert, and
 * the reads return a single rate, rates per currency, or the latest rate per currency.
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

import ru.sylevex.moneywallet.models.CurrencyRate

@Dao
abstract class CurrencyRateDao {

    fun add(rate: CurrencyRate) {
        rate.id = UUID.randomUUID()
        addRate(rate)
    }

    @Insert
    protected abstract fun addRate(rate: CurrencyRate)

    @Update
    abstract fun update(rate: CurrencyRate)

    /**
     * Deletes each listed rate, matched by primary key.
     */
    @Delete
    abstract fun delete(rates: List<CurrencyRate>)

    @Delete
    abstract fun remove(rate: CurrencyRate)

    @Query("DELETE FROM CurrencyRate WHERE CurrencyCurrencyID = :currencyId")
    abstract fun removeRates(currencyId: UUID)

    /**
     * Looks up by the rate's own id, CurrencyRateID, whatever the parameter name says.
     */
    @Query("SELECT * FROM CurrencyRate WHERE CurrencyRateID = :currencyId")
    abstract fun get(currencyId: UUID): CurrencyRate

    /**
     * Returns the rates of one currency, newest first.
     */
    @Query("SELECT * FROM CurrencyRate WHERE CurrencyCurrencyID = :currencyId ORDER BY Date DESC")
    abstract fun getForCurrency(currencyId: UUID): List<CurrencyRate>

    @Query("with a as ( SELECT CurrencyRateID, Rate, max(Date)  FROM CurrencyRate WHERE CurrencyCurrencyID=:currencyId ) select Rate from a LEFT JOIN Currency WHERE Currency.CurrencyID=:currencyId")
    abstract fun getRateForCurrency(currencyId: UUID): Double

    @Query("SELECT * FROM CurrencyRate")
    abstract fun getAll(): List<CurrencyRate>

    /**
     * Because max() appears in the SELECT, SQLite fills the other bare columns from the row
     * holding the latest Date. The result is that currency's newest rate, or null when it has no
     * rates.
     */
    @Query("SELECT CurrencyRateID, Rate, Date, CurrencyCurrencyID, max(Date) FROM CurrencyRate WHERE CurrencyCurrencyID=:currencyId GROUP BY CurrencyCurrencyID ORDER BY Date DESC")
    abstract fun getLatestCurrencyRate(currencyId: UUID): CurrencyRate?

    @Query("SELECT * FROM CurrencyRate ORDER BY Date DESC")
    abstract fun all(): Flow<List<CurrencyRate>>

    /**
     * Returns one row per currency, taken from its newest-dated rate by the same bare-column rule.
     * MAX is aliased to Date so that it fills the entity's Date column.
     */
    @Transaction
    @Query("SELECT CurrencyRate.CurrencyRateID, CurrencyRate.Rate, CurrencyRate.CurrencyCurrencyID, MAX(CurrencyRate.Date) AS Date FROM CurrencyRate  GROUP BY CurrencyCurrencyID")
    abstract fun latestRates(): Flow<List<CurrencyRate>>

}
