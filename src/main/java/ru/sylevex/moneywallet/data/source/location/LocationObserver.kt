package ru.sylevex.moneywallet.data.source.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that posts a location only when it is judged better than the last posted one. Tracking
 * runs from onResume to onPause, and only if a location permission is granted.
 */
abstract class LocationObserver(
    protected val context: Context,
    @Suppress("MemberVisibilityCanBePrivate") var checkLastKnowLocation: Boolean,
    private val lifecycle: Lifecycle
) : LiveData<Location>(), DefaultLifecycleObserver {
    /**
     * Stops the provider from being started twice when both onResume and enable() reach
     * trackLocation.
     */
    private val tracking = AtomicBoolean(false)
    private var location: Location? = null
    /**
     * True while the best fix so far is a cached last-known one, or no fix has arrived yet.
     */
    private var temporaryValue: Boolean = false

    override fun onResume(owner: LifecycleOwner) {
        trackLocation()
    }

    override fun onPause(owner: LifecycleOwner) {
        tracking.set(false)
        stopLocationTracking()
    }

    @Suppress("unused")
    fun enable() {
        // Repeat calls do nothing once tracking is on, because of the tracking guard.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) trackLocation()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected fun checkForBetterPosition(newLocation: Location?, isActual: Boolean) {
        if (newLocation != null) {
            if (!isBetterLocation(newLocation, isActual, location)) return

            location = newLocation
            // postValue lets fixes from any thread reach observers on the main thread.
            postValue(newLocation)
        }
    }

    private fun trackLocation() {
        // Do nothing - no permissions to manage
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Do nothing - already tracking
        if (tracking.getAndSet(true)) {
            return
        }

        // Set before the cached fix is read, so the first live fix counts as an upgrade.
        temporaryValue = true

        if (checkLastKnowLocation) updateFromLastKnowLocation()

        startLocationTracking()
    }

    private fun isBetterLocation(
        location: Location?,
        isActual: Boolean,
        currentBestLocation: Location?
    ): Boolean {
        // Every call records whether this fix was live, even when the fix is rejected. A cached
        // fix that arrives after a live one therefore lets the next live fix win outright.
        val previousTemporaryValue = temporaryValue
        temporaryValue = !isActual
        if (location == null) {
            return false
        }

        // A new location is always better than no location
        if (currentBestLocation == null) {
            return true
        }

        // The first live fix after a cached one always replaces it, whatever its time or accuracy.
        if (previousTemporaryValue && isActual) {
            return true
        }

        // Check whether the new location fix is newer or older
        val timeDelta = location.time - currentBestLocation.time
        val isSignificantlyNewer = timeDelta > TWO_MINUTES
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        val isSignificantlyLessAccurate = accuracyDelta > 200

        // Check if the old and new location are from the same provider
        val isFromSameProvider = isSameProvider(location.provider, currentBestLocation.provider)

        // Determine location quality using a combination of timeliness and accuracy
        return isMoreAccurate ||
                isNewer && !isLessAccurate ||
                isNewer && !isSignificantlyLessAccurate && isFromSameProvider
    }

    private fun isSameProvider(provider1: String?, provider2: String?): Boolean {
        return provider1 == provider2
    }

    protected abstract fun startLocationTracking()
    protected abstract fun stopLocationTracking()
    protected abstract fun updateFromLastKnowLocation()

    companion object {
        // 120000 ms, the same unit as Location.time.
        private const val TWO_MINUTES = 1000 * 60 * 2
    }
}
