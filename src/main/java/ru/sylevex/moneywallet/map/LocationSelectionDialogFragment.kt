/*
 * Shows a Google map inside the location selection dialog and lets the user tap to place or move a
 * single marker, whose coordinates are handed to the base class. The map view is inflated in
 * onCreate and returned to the base class as the dialog's content. It is initialised in
 * setupDialog, which requests the map asynchronously; onMapReady then configures the controls,
 * positions the camera and installs the tap handler. Each fragment lifecycle callback is forwarded
 * to the MapView, which needs these calls to render and to release its resources.
 */
package ru.sylevex.moneywallet.map

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import ru.sylevex.moneywallet.databinding.DialogLocationSelectionBinding

class LocationSelectionDialogFragment: LocationSelectionDialogFragmentBase(),
    OnMapReadyCallback {

    /**
     * Объект карты
     */
    private var gMap: GoogleMap? = null

    /**
     * Marker for the chosen point; it stays null until a point is passed in or the user taps the
     * map.
     */
    private var gMarker: Marker? = null

    private var _binding: DialogLocationSelectionBinding? = null
    /**
     * This non-null accessor is valid only between onCreate and onDestroyView, where the binding
     * is cleared.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated here, not in onCreateView, because the base class calls
        // bindingView from onCreateDialog, which runs after onCreate.
        _binding = DialogLocationSelectionBinding.inflate(LayoutInflater.from(context))
    }

    override fun bindingView(): View = binding.root

    override fun setupDialog(bundle: Bundle?) {
        super.setupDialog(bundle)
        binding.gMap.apply {
            // The MapView needs its own onCreate with the saved state before getMapAsync; the
            // ready map arrives in onMapReady.
            onCreate(bundle)
            getMapAsync(this@LocationSelectionDialogFragment)
        }
    }

    /**
     * Вспомогательная функция для установки камеры на определенную локацию.
     *
     * @param lat
     * @param lon
     */
    override fun moveCameraTo(lat: Double, lon: Double) {
        val location = LatLng(lat, lon)
        gMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL))
    }

    /**
     * Обработка готовности карты
     *
     * @param map - готовая карта
     */
    override fun onMapReady(map: GoogleMap) {
        gMap = map

        // настройка карты
        with (map.uiSettings) {
            isZoomControlsEnabled = true
            isMyLocationButtonEnabled = true
        }
        // The my-location layer is turned on only when either the fine or the coarse location
        // permission is granted, because enabling it without permission throws a
        // SecurityException.
        if (ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.isMyLocationEnabled = true
        }

        // Camera priority is a passed-in or restored point first, then a known current location;
        // otherwise the base class's first location update moves the camera via needMoveCamera.
        if (mLatitude != null && mLongitude != null) {
            // место было передано

            moveCameraTo(mLatitude!!, mLongitude!!)
            // A preset point's marker is drawn at 0.6 opacity when the TEMP argument is true or
            // there are no arguments at all; a bundle without the key reads as false, so the
            // marker stays opaque.
            gMarker = map.addMarker(
                MarkerOptions().position(LatLng(mLatitude!!, mLongitude!!))
                    .apply { if (arguments?.getBoolean(ARG_TEMP) != false) alpha(0.6f) }
            )
        } else if (currentLocation != null) {
            // текущее местоположения известно

            moveCameraTo(currentLocation!!.latitude, currentLocation!!.longitude)
        } else {
            // нет данных о том, где мы находимся

            needMoveCamera = true
        }

        // обработка выбора нового местоположения
        map.setOnMapClickListener { location ->
            if (gMarker == null) {
                gMarker = gMap?.addMarker(MarkerOptions().position(location))
            } else {
                // Tapping again reuses the one marker, moving it and restoring full opacity.
                gMarker!!.apply {
                    position = location
                    alpha = 1f
                }
            }
            // Records the point in the base class, which also sets the changed flag so the OK
            // button reports it.
            setLocation(location.latitude, location.longitude)
        }
    }

    override fun onStart() {
        super.onStart()
        _binding?.gMap?.onStart()
    }

    override fun onResume() {
        super.onResume()
        _binding?.gMap?.onResume()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _binding?.gMap?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        _binding?.gMap?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        _binding?.gMap?.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        _binding?.gMap?.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding?.gMap?.onDestroy()
        // Dropping the map and binding references keeps later callbacks from reaching the
        // destroyed view.
        gMap = null
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding?.gMap?.onDestroy()
    }
}
