/*
 * Turns each nullable rate result for one currency into app state. A non-null value becomes a
 * CurrencyRate that is stored through the fragment's currencyRateDao, announced on the fragment's
 * event bus as a "CurrencyRate" data change, and then followed by a dashboard reset. A null value
 * instead shows a "rate not found" toast.
 */
package ru.sylevex.moneywallet.currencies

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.CurrencyRate
import ru.sylevex.moneywallet.services.currency.CurrencyRateInfo
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class CurrencyListFragmentRefreshRateCollector(
    private val currency: Currency,
    private val fragment: CurrencyListFragment
) : FlowCollector<CurrencyRateInfo?>{
    override suspend fun emit(value: CurrencyRateInfo?) {
        if (value != null) {
            val calendar = Calendar.getInstance(Locale.getDefault())
            // updateTime is read as epoch milliseconds, and the Calendar turns it into the Date
            // the CurrencyRate constructor takes.
            calendar.timeInMillis = value.updateTime

            val currencyRate = CurrencyRate(
                calendar.time,
                value.rate,
                currency
            )

            fragment.mDatabase.currencyRateDao.add(currencyRate)

            fragment.eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification(
                    "CurrencyRate",
                    currencyRate
                )
            )

            // The database write and the publish run on whatever dispatcher collects the flow;
            // only the UI steps switch to Main.
            withContext(Dispatchers.Main) {
                resetDashboard(fragment)
            }
        } else {
            withContext(Dispatchers.Main) {
                showRateNotFound(fragment, currency)
            }
        }
    }

}
