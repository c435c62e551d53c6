/*
 * Flow collector that hands each emitted list of currencies with rates to the fragment's adapter
 * through setItems.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate

class CurrencyListCollector(
    private val fragment: CurrencyListFragment
) : FlowCollector<List<CurrencyWithRate>> {

    override suspend fun emit(value: List<CurrencyWithRate>) {
        fragment.mAdapter.setItems(value)
    }
}
