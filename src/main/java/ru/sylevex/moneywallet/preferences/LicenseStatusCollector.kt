/*
 * Records a received license as present on the fragment, then refreshes the license display and
 * the free-month dialog.
 */
package ru.sylevex.moneywallet.preferences

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.synchronization.domain.entity.LicenseStatusResponse

class LicenseStatusCollector(private val fragment: SynchronizationPreferenceFragment): FlowCollector<LicenseStatusResponse> {
    override suspend fun emit(value: LicenseStatusResponse) {
        val licenseData = value
        fragment.hasLicense = true
        fragment.licenseData = licenseData
        // hasLicense and licenseData are stored before these two calls run.
        fragment.updateLicenseStatus()
        fragment.freeMonthDialog()
    }
}
