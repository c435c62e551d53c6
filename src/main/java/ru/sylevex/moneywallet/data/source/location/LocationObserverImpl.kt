/*
 * Supplies fixes from the Google Play fused location provider to the shared filter in
 * LocationObserver. The cached last location is offered as a provisional fix, and each fix of a
 * live high-accuracy stream is offered as an actual one.
 */
package ru.sylevex.moneywallet.data.source.location

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

@Suppress("MemberVisibilityCanBePrivate")
class LocationObserverImpl(
    context: Context,
    checkLastKnowLocation: Boolean = true,
    lifecycle: Lifecycle
) : LocationObserver(context, checkLastKnowLocation, lifecycle) {
    private val locationProvider = LocationServices.getFusedLocationProviderClient(context)

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(p0: LocationResult) {
            // A batch can hold several fixes and each is filtered on its own, so an older fix in
            // the batch is kept only if it is more accurate.
            p0.locations.forEach { checkForBetterPosition(it, true) }
        }
    }

    override fun updateFromLastKnowLocation() {
        // The task can succeed with null when no location is cached; checkForBetterPosition
        // ignores null.
        locationProvider.lastLocation.addOnSuccessListener { checkForBetterPosition(it, false) }
    }

    override fun startLocationTracking() {
        locationProvider.requestLocationUpdates(
            LocationRequest.create().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = 1000
            },
            locationCallback,
            null
        )
    }

    override fun stopLocationTracking() {
        locationProvider.removeLocationUpdates(locationCallback)
    }
}
