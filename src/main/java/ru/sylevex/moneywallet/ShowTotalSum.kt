/*
 * Shows the filtered total and item count in one indefinite snackbar, created on the first call
 * and reused by later calls that only replace its text. While it is visible the list gets bottom
 * padding equal to the snackbar's height, and the earlier padding returns on dismissal.
 */
package ru.sylevex.moneywallet

import com.google.android.material.snackbar.Snackbar
import java.math.BigDecimal
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

/**
 * Заполнение итогового снекбара по результатам расчёта
 */
private suspend fun TransactionListFragment.showTotalSum(
    it: Pair<BigDecimal, Int>,
    currency: Currency?
) {
    // The currency must be non-null here; it formats the pair's first element, and the second is
    // the count.
    val text = getString(
        R.string.transactions_filter_total_sum,
        currency!!.amountToText(it.first),
        it.second
    )
    if (snackbar == null) {
        val newSnackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_INDEFINITE)
        snackbar = newSnackbar.setAction(R.string.transactions_filter_hide_total_sum) {
            mViewModel!!.setFilter(TransactionFilterModeEnum.None)
            optionsMenu!!.findItem(R.id.list_transaction_menu_search).collapseActionView()
        }.addCallback(object : Snackbar.Callback() {
            // Saved in onShown so that onDismissed can restore it.
            private var paddingBottom = 0

            override fun onShown(sb: Snackbar) {
                // The callbacks can fire after the view binding is released, so both return early
                // then.
                if (_binding == null) return
                paddingBottom = binding.recyclerView.paddingBottom
                binding.recyclerView.setPadding(
                    binding.recyclerView.paddingLeft,
                    binding.recyclerView.paddingTop,
                    binding.recyclerView.paddingRight,
                    sb.view.height,
                )
            }

            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                if (_binding == null) return
                binding.recyclerView.setPadding(
                    binding.recyclerView.paddingLeft,
                    binding.recyclerView.paddingTop,
                    binding.recyclerView.paddingRight,
                    paddingBottom,
                )
            }
        })
    } else {
        snackbar?.setText(text)
    }
    snackbar?.show()
}
