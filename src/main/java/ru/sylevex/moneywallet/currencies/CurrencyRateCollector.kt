/*
 * Turns each incoming rate info into a stored currency rate. The code is matched against the given
 * currency list, a rate is built with a date from the update time, saved through the fragment's
 * database, and then announced as a data change event so listeners can refresh.
 */
package ru.sylevex.moneywallet.currencies

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate
import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class CurrencyRateCollector(private val list: MutableList<Currency>, private val fragment: CurrencyListFragment) : FlowCollector<CurrencyRateInfo?> {
    override suspend fun emit(value: CurrencyRateInfo?) {
        // An unknown code matches nothing, so the value is dropped with no write and no event.
        val currency = list.firstOrNull { it.isoCode == value?.code }
        if (currency != null) {
            val cal = Calendar.getInstance(Locale.getDefault())
            cal.timeInMillis = value?.updateTime ?: 0L

            // A missing rate falls back to 1.0, and a missing update time (line above) gives the
            // epoch date.
            val currencyRate = CurrencyRate(cal.time, value?.rate ?: 1.0, currency)
            fragment.mDatabase.currencyRateDao.add(currencyRate)
            fragment.eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("CurrencyRate", currencyRate))
        }
    }
}
