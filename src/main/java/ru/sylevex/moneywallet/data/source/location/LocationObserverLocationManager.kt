/*
 * Feeds fixes from the platform LocationManager's network and GPS providers into the filtering in
 * LocationObserver. Each provider has its own listener that passes every fix as actual, while
 * updateFromLastKnowLocation offers each provider's cached fix as provisional. Whether a provider
 * is enabled is read once at construction, so a provider switched on later is not requested until
 * a new instance is made. stopLocationTracking removes both listeners whether or not they were
 * registered.
 */
package ru.sylevex.moneywallet.data.source.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import ru.sylevex.moneywallet.helpers.CrashesHelper

class LocationObserverLocationManager(
    context: Context,
    checkLastKnowLocation: Boolean = true,
    lifecycle: Lifecycle
) : LocationObserver(context, checkLastKnowLocation, lifecycle) {
    private val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val hasGps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    private val hasNetwork: Boolean =
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    private val networkLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            checkForBetterPosition(location, true)
        }

        override fun onProviderDisabled(p0: String) {
            // Ignore
        }

        @Suppress("DeprecatedCallableAddReplaceWith")
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {
            // Ignore
        }

        override fun onProviderEnabled(p0: String) {
            // Ignore
        }
    }

    private val gpsLocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            checkForBetterPosition(location, true)
        }

        override fun onProviderDisabled(p0: String) {
            // Ignore
        }

        @Suppress("DeprecatedCallableAddReplaceWith")
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(p0: String?, p1: Int, p2: Bundle?) {
            // Ignore
        }

        override fun onProviderEnabled(p0: String) {
            // Ignore
        }
    }

    override fun updateFromLastKnowLocation() {
        // Get last known location
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Each read is gated on the permission that provider needs, and getLastKnownLocation
            // may return null, which is ignored.
            checkForBetterPosition(
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER),
                false
            )
        }
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Network is checked first and GPS second, so the GPS fix must beat the network one
            // under isBetterLocation: for example, a GPS fix three minutes newer replaces it, and
            // so does one a minute older but 40 m more accurate.
            checkForBetterPosition(
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER),
                false
            )
        }
    }

    /**
     * Reached only through trackLocation, which returns early unless fine or coarse location is
     * granted; the network request relies on that check, while GPS additionally requires the fine
     * permission.
     */
    @SuppressLint("MissingPermission")
    override fun startLocationTracking() {
        if (hasNetwork) {
            try {
                // Minimum interval 1000 ms and minimum distance 0, so updates arrive about every
                // second even when the device does not move.
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    1000,
                    0.0f,
                    networkLocationListener
                )
            } catch (e: IllegalArgumentException) {
                // An exception whose message mentions a missing provider is dropped silently; any
                // other, including one with no message, is reported, and tracking continues with
                // the GPS branch.
                if (e.message == null || !e.message!!.contains("provider doesn't exist"))
                    CrashesHelper.logError(e, "startLocationTracking.NETWORK_PROVIDER")
            }
        }
        if (hasGps && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000,
                    0.0f,
                    gpsLocationListener
                )
            } catch (e: IllegalArgumentException) {
                if (e.message == null || !e.message!!.contains("provider doesn't exist"))
                    CrashesHelper.logError(e, "startLocationTracking.GPS_PROVIDER")
            }
        }
    }

    override fun stopLocationTracking() {
        // Each removal has its own try, so a failure on the GPS listener does not stop removal of
        // the network listener.
        try {
            locationManager.removeUpdates(gpsLocationListener)
        } catch (ignore: Exception) {
            // Ignore
        }
        try {
            locationManager.removeUpdates(networkLocationListener)
        } catch (ignore: Exception) {
            // Ignore
        }
    }
}
