/*
 * Implements AppStoreCheck. The result is true only when GoogleApiAvailability reports
 * ConnectionResult.SUCCESS for Google Play services in the given context.
 */
package ru.sylevex.moneywallet

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale

class StoreCheck : AppStoreCheck {
    override fun checkCurrentStore(context: Context): Boolean {
        val benchedStore = "google".lowercase(Locale.ROOT)
        return benchedStore == "google" &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }
}
