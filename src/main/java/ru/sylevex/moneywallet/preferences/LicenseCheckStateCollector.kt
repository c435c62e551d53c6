/*
 * Turns each license-check state into screen feedback. Fetching states show progress, Done hides
 * it, and NeedRemote starts the sign-in wrapper. Every other state clears hasLicense.
 */
package ru.sylevex.moneywallet.preferences

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseCheckState

class LicenseCheckStateCollector(private val fragment: SynchronizationPreferenceFragment): FlowCollector<LicenseCheckState> {
    override suspend fun emit(value: LicenseCheckState) {
        val licenseState = value
        Log.d("Synchronization", "LicenseCheckState=${licenseState.name}")

        // This relies on enum order: every state from GettingServerLicense through
        // RegettingServerLicense inclusive shows the progress message.
        if (licenseState in LicenseCheckState.GettingServerLicense..LicenseCheckState.RegettingServerLicense) {
            fragment.showProgress(fragment.getString(R.string.prefs_sync_license_getting_data))
        } else when (licenseState) {
            LicenseCheckState.Done -> {
                fragment.hideProgress()
            }

            LicenseCheckState.NeedRemote -> {
                // Unlike the other collectors, this passes false to initialize.
                fragment.msalWrapper.initialize(fragment.requireActivity(), false)
            }

            else -> fragment.hasLicense = false
        }
    }
}
