/*
 * Shows the total sum and count of the filtered transactions in an indefinite snackbar. The
 * snackbar is built once and later only gets new text. Its action clears the filter and collapses
 * the search item. While it is shown, a callback raises the list's bottom padding to the
 * snackbar's height and restores it on dismissal. mCurrency must be non-null.
 */
package ru.sylevex.moneywallet.accounts

import com.google.android.material.snackbar.Snackbar

import java.math.BigDecimal

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

internal suspend fun AccountDetailsFragment.showTotalSum(sumWithCount: Pair<BigDecimal, Int>) {
    val totalText = getString(
        R.string.transactions_filter_total_sum,
        mCurrency!!.amountToText(sumWithCount.first),
        sumWithCount.second
    )

    // The first call builds and stores the snackbar, and later calls reuse it, so the action and
    // callback are attached only once.
    if (snackbar == null) {
        snackbar = Snackbar.make(binding.clayout, totalText, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.transactions_filter_hide_total_sum) {
                mViewModel.setFilter(TransactionFilterModeEnum.None)
                optionsMenu?.findItem(R.id.account_details_menu_search)?.collapseActionView()
            }
            // Keeps the last rows of the list above the snackbar while it is shown
            .addCallback(object: Snackbar.Callback() {
                // Keeps the bottom padding saved in onShown so that onDismissed can put it back.
                var paddingBottom: Int = 0

                override fun onShown(sb: Snackbar) {
                    // The view binding may already be gone when the snackbar changes state, so
                    // both callbacks check it first.
                    if(_binding?.transactionRecyclerView != null) {
                        paddingBottom = binding.transactionRecyclerView.paddingBottom
                        binding.transactionRecyclerView.setPadding(
                            binding.transactionRecyclerView.paddingLeft,
                            binding.transactionRecyclerView.paddingTop,
                            binding.transactionRecyclerView.paddingRight,
                            sb.view.height
                        )
                    }
                }

                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    if(_binding?.transactionRecyclerView != null) {
                        binding.transactionRecyclerView.setPadding(
                            binding.transactionRecyclerView.paddingLeft,
                            binding.transactionRecyclerView.paddingTop,
                            binding.transactionRecyclerView.paddingRight,
                            paddingBottom
                        )
                    }
                }
            })
    } else {
        snackbar?.setText(totalText)
    }

    snackbar?.show()
}
