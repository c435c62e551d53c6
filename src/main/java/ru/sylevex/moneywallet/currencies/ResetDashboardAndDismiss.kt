/*
 * Resets the dashboard preferences through this fragment, and only then dismisses the given
 * snackbar.
 */
package ru.sylevex.moneywallet.currencies

import com.google.android.material.snackbar.Snackbar

import ru.sylevex.moneywallet.helpers.PreferencesHelper

private suspend fun CurrencyListFragment.resetDashboardAndDismiss(snackBar: Snackbar) {
    PreferencesHelper.resetDashboard(this)
    snackBar.dismiss()
}
