/*
 * Runs the pro-version purchase and then asks licenseService to refresh the license status.
 */
package ru.sylevex.moneywallet.preferences

internal suspend fun SynchronizationPreferenceFragment.purchaseAndRefreshLicence() {
    purchaseProVersion(requireContext(), licenseService, purchaseService, msalWrapper)
    licenseService.refreshLicenceStatus(requireContext())
}
