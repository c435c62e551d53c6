/*
 * Extension that hands the fragment to PreferencesHelper.resetDashboard; the rate collector calls
 * it on the Main dispatcher after storing a new rate.
 */
package ru.sylevex.moneywallet.currencies

import kotlinx.coroutines.CoroutineScope

import ru.sylevex.moneywallet.helpers.PreferencesHelper

suspend fun CoroutineScope.resetDashboard(fragment: CurrencyListFragment) {
    PreferencesHelper.resetDashboard(fragment)
}
