/*
 * Serves the currency list and exchange rates as cold flows backed by layered caches. The list
 * cache is built once, lazily. Rate caches are built per main currency on demand and kept in
 * rateCaches. getCurrencyRate switches the shared mainCode and rateCache pair under locker,
 * captures that cache, then returns a flow that reads it when collected. Every service layer's
 * reuseInflight gets the one coroutineScope, which runs on Dispatchers.IO under job.
 */
package ru.sylevex.moneywallet.data.repository

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylevex.moneywallet.services.Cache
import ru.sylevex.moneywallet.services.MapCache
import ru.sylevex.moneywallet.services.StoreCache
import ru.sylevex.moneywallet.services.expirationDays
import ru.sylevex.moneywallet.services.jsonSerializer
import ru.sylevex.moneywallet.services.currency.CurrencyInfo
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository
import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo
import ru.sylevex.moneywallet.services.currency.ExchangeCurrencyListService
import ru.sylevex.moneywallet.services.currency.ExchangeRateService

class CurrencyInfoRepositoryImpl(
    private val context: Context,
) : CurrencyInfoRepository {

    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Built on first access; Kotlin's default lazy is synchronized, so concurrent first calls
     * build it once. The layers, in order, are a MapCache, a StoreCache named CurrencyList with
     * JSON serialization, and four ExchangeCurrencyListService layers, each with
     * expirationDays(7).
     */
    private val listCache: Cache<String, List<CurrencyInfo>> by lazy {
        MapCache<List<CurrencyInfo>>()
            .compose(StoreCache(context, "CurrencyList").jsonSerializer())
            .compose(
                ExchangeCurrencyListService("API_KEY_1")
                    .reuseInflight(coroutineScope),
                expirationDays(7),
            )
            .compose(
                ExchangeCurrencyListService("API_KEY_2")
                    .reuseInflight(coroutineScope),
                expirationDays(7),
            )
            .compose(
                ExchangeCurrencyListService("API_KEY_3")
                    .reuseInflight(coroutineScope),
                expirationDays(7),
            )
            .compose(
                ExchangeCurrencyListService("API_KEY_4")
                    .reuseInflight(coroutineScope),
                expirationDays(7),
            )
    }

    private var mainCode = ""
    private lateinit var rateCache: Cache<String, CurrencyRateInfo>
    /**
     * One cache per main currency code, filled only under locker. Entries are only added, so
     * switching back to an earlier code reuses its cache and StoreCache file.
     */
    private val rateCaches = HashMap<String, Cache<String, CurrencyRateInfo>>()

    private val locker = Any()
    /**
     * The rate cache is switched only when the main currency changes, each code's built once (one
     * DataStore per file). The lock keeps mainCode and rateCache in step across threads.
     */
    private fun setMainCurrency(code: String) {
        synchronized(locker) {
            if (mainCode != code) {
                mainCode = code
                rateCache = rateCaches.getOrPut(code) { createRateCache(code) }
            }
        }
    }

    /**
     * Each collection calls listCache.get("list") again and emits once; a null result fails check
     * with IllegalStateException instead of emitting null.
     */
    override fun getCurrencyList(): Flow<List<CurrencyInfo>> = flow {
        val list = listCache.get("list")
        check(list != null)
        emit(list)
    }

    override fun getCurrencyRate(code: String, mainCode: String): Flow<CurrencyRateInfo?> {
        // A blank code or mainCode throws IllegalStateException before any cache is touched.
        check(code.isNotBlank())
        check(mainCode.isNotBlank())
        // The nested synchronized in setMainCurrency re-enters the same monitor, and rateCache is
        // read inside the lock so it matches the code just set. Example: ("EUR", "USD") builds the
        // USD cache; a later RUB call builds another; returning to USD reuses the first.
        val cache = synchronized(locker) {
            setMainCurrency(mainCode)
            rateCache
        }
        // this.mainCode is the field, not the parameter of the same name.
        check(this.mainCode.isNotBlank())

        // The rate cache is captured now, not when the flow is collected. If another call switches
        // the main currency first, this flow still uses the cache for its own main currency.
        return flow {
            // Unlike getCurrencyList, a null result from the cache is emitted as null rather than
            // failing.
            emit(cache.get(code))
        }
    }

    /**
     * Same layering as listCache but per main currency: the StoreCache name includes code, each
     * ExchangeRateService receives code, and entries use expirationDays(2).
     */
    private fun createRateCache(code: String): Cache<String, CurrencyRateInfo> {
        return MapCache<CurrencyRateInfo>()
            .compose(
                StoreCache(context, "CurrencyRate_$code").jsonSerializer(),
            )
            .compose(
                ExchangeRateService(
                    "API_KEY_1",
                    code,
                ).reuseInflight(coroutineScope),
                expirationDays(2),
            )
            .compose(
                ExchangeRateService(
                    "API_KEY_2",
                    code,
                ).reuseInflight(coroutineScope),
                expirationDays(2),
            )
            .compose(
                ExchangeRateService(
                    "API_KEY_3",
                    code,
                ).reuseInflight(coroutineScope),
                expirationDays(2),
            )
            .compose(
                ExchangeRateService(
                    "API_KEY_4",
                    code,
                ).reuseInflight(coroutineScope),
                expirationDays(2),
            )
    }
}
