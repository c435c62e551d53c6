/*
 * Maps each emitted authentication state onto the synchronization settings screen. It switches the
 * sign-in and sign-out preferences on or off and shows or hides the progress indicator. On sign-in
 * it also reconciles the purchase preference and the license data. All of this work is done by
 * calling back into the fragment it was given.
 */
package ru.sylevex.moneywallet.preferences

import android.util.Log

import androidx.preference.Preference

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.synchronization.domain.service.AuthState
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseCheckState

class AuthStateCollector(private val fragment: SynchronizationPreferenceFragment): FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        val currentState = value
        Log.d("Synchronization", "CurrentState=${currentState.name}")

        // These idle states hide progress and let the user start signing in again.
        if (currentState == AuthState.WaitingToStart || currentState == AuthState.NeedToSignIn)
        {
            fragment.hideProgress()
            fragment.findPreference<Preference>("sign_in")?.isEnabled = true

        } else if (currentState > AuthState.WaitingToStart && currentState < AuthState.NeedToSignIn || currentState == AuthState.SigningIn) {
            // Enum ordering matters here: any state strictly between WaitingToStart and
            // NeedToSignIn, plus SigningIn, counts as signing in, since && binds tighter than ||.
            fragment.findPreference<Preference>("sign_in")?.isEnabled = false
            fragment.showProgress(fragment.getString(R.string.prefs_sync_signing_in))

        } else if (currentState == AuthState.SigningOut) {
            fragment.findPreference<Preference>("sign_out")?.isEnabled = false
            fragment.showProgress(fragment.getString(R.string.prefs_sync_signing_out))

        } else if (currentState == AuthState.SignedIn) {
            fragment.signedInState()
            fragment.hideProgress()

            // The purchase option is only touched when no license check is pending. It shows when
            // the wrapper itself reports SignedIn and license data is missing or invalid.
            if (fragment.licenseService.currentStatus == LicenseCheckState.NothingToDo)
            {
                val purchasePreference: Preference? = fragment.findPreference("purchase_subscription")
                if (purchasePreference != null) {
                    purchasePreference.isVisible =
                                fragment.msalWrapper.currentState == AuthState.SignedIn
                                        && (fragment.licenseData == null
                                        || !fragment.licenseData!!.isValid)
                    purchasePreference.isEnabled = true
                }
            }

            // A finished check that left no license or no data is requested again.
            if (fragment.licenseService.currentStatus == LicenseCheckState.Done && (!fragment.hasLicense || fragment.licenseData == null)) {
                fragment.licenseService.refreshLicenceStatus(fragment.requireContext())
            }

            // This runs on every SignedIn emission, after the license handling above.
            fragment.freeMonthDialog()

        } else if (currentState == AuthState.SignedOut) {
            fragment.signedOutState()
            fragment.updateLicenseStatus()
            fragment.hideProgress()

        }
    }
}
