/*
 * Holds the state and dialog plumbing for picking a map location, while a subclass supplies the
 * map through moveCameraTo, bindingView and setupDialog. The chosen coordinates and a changed flag
 * are read in onCreate from saved state. They are read again in setupDialog from saved state or,
 * failing that, the creation arguments. They are written in onSaveInstanceState and updated by
 * setLocation. On a fresh start the injected location observer delivers the device position once
 * and moves the camera if the map asked for that. Pressing OK passes the coordinates to the
 * registered listener only when the changed flag is set.
 */
package ru.sylevex.moneywallet.map

import android.app.Dialog
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.data.source.location.LocationObserver
import ru.sylevex.moneywallet.helpers.lifecycleActivity

abstract class LocationSelectionDialogFragmentBase() : DialogFragment() {

    protected var mLatitude: Double? = null
    protected var mLongitude: Double? = null
    protected var currentLocation: Location? = null

    /**
     * The subclass sets this when the map becomes ready with nowhere to point; the first location
     * update then moves the camera and clears it.
     */
    protected var needMoveCamera = false

    @Inject
    lateinit var locationObserver: LocationObserver

    /**
     * True once setLocation has stored a point. It survives recreation under FIELD_CHANGED and
     * gates the OK callback.
     */
    private var mChanged = false

    private var locationSelectionDialogListener: ((lat: Double, lon: Double) -> Unit)? = null

    /**
     * Функция установки данных текущей локации.
     */
    protected fun setLocation(latitude: Double, longitude: Double) {
        this.mLatitude = latitude
        this.mLongitude = longitude
        mChanged = true
    }

    fun setOnLocationSelectionDialogListener(listener: ((lat: Double, lon: Double) -> Unit)?) {
        locationSelectionDialogListener = listener
    }

    /**
     * Вспомогательная функция для установки камеры на определенную локацию.
     *
     * @param lat
     * @param lon
     */
    protected abstract fun moveCameraTo(lat: Double, lon: Double)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
        // Only saved state is read here; on first creation it is null, so both coordinates stay
        // null until setupDialog reads the arguments.
        loadFromBundle(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The observer is registered only when no latitude was saved, meaning on a fresh start or
        // when no point was set before recreation.
        if (savedInstanceState?.containsKey(ARG_LATITUDE) != true) {
            // при получении текущей локации перемещение камеры на полученную точку,
            // если выше не была установлена другая.

            locationObserver.observe(this) {
                currentLocation = it
                if (needMoveCamera) {
                    moveCameraTo(it.latitude, it.longitude)
                    needMoveCamera = false
                }
                // Removing the observer after the first fix makes this a one-shot lookup.
                lifecycle.removeObserver(locationObserver)
            }
            lifecycle.addObserver(locationObserver)
        }

        // bindingView is called here, so the subclass must have its view ready before
        // onCreateDialog.
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.okButtonListener()}
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
            .setView(bindingView())
            .create()
    }

    /**
     * Настройки привязки view к диалоговому окну.
     *
     * @return initialized view for dialog.
     */
    protected abstract fun bindingView(): View

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Saved state takes precedence over arguments. A point tapped before rotation therefore
        // wins over the one passed to newInstance.
        setupDialog(savedInstanceState ?: arguments)
    }

    override fun onDestroy() {
        // Removing the observer again covers the case where no location arrived before the dialog
        // was destroyed.
        lifecycle.removeObserver(locationObserver)

        super.onDestroy()
    }

    /**
     * Функция, где происходит настройка всех view для создаваемого диалога. Выполняется после
     * метода "onCreate()".
     *
     * @param bundle - состояние, которое необходимо прочитать.
     */
    protected open fun setupDialog(bundle: Bundle?) {
        loadFromBundle(bundle)
    }

    /**
     * Restore latitude and longitude from "bundle".
     *
     * @param bundle
     */
    private fun loadFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            // Each coordinate becomes null when its key is absent, since getDouble would otherwise
            // yield 0.0, a real position.
            mLatitude = if (bundle.containsKey(ARG_LATITUDE)) bundle.getDouble(ARG_LATITUDE) else null
            mLongitude = if (bundle.containsKey(ARG_LONGITUDE)) bundle.getDouble(ARG_LONGITUDE) else null
        } else {
            mLatitude = null
            mLongitude = null
        }
        // A null bundle or a missing key both give false, so creation arguments never mark the
        // point as changed.
        mChanged = bundle?.getBoolean(FIELD_CHANGED) ?: false
    }

    /**
     * Обработка нажатия кнопки "OK".
     */
    private fun DialogInterface.okButtonListener() {
        // The non-null assertions hold because the flag is set only together with both
        // coordinates, either by setLocation or by restoring saved state where the pair was
        // written.
        if (mChanged) locationSelectionDialogListener?.also { it(mLatitude!!, mLongitude!!) }
        this.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Coordinates are saved only as a pair; a missing pair restores as null in loadFromBundle.
        if (mLatitude != null && mLongitude != null) {
            outState.putDouble(ARG_LATITUDE, mLatitude!!)
            outState.putDouble(ARG_LONGITUDE, mLongitude!!)
        }
        outState.putBoolean(FIELD_CHANGED, mChanged)
    }

    companion object {

        /**
         * Конструктор для создания нового диалога.
         *
         * @param latitude
         * @param longitude
         * @return fragment
         */
        fun newInstance(latitude: Double? = null, longitude: Double? = null, temp: Boolean = true): LocationSelectionDialogFragmentBase =
            LocationSelectionDialogFragment().apply {
                // Coordinates are stored only when both are given; if either is missing, the
                // dialog opens without a preset point and waits for the device location.
                arguments = Bundle().apply {
                    putBoolean(ARG_TEMP, temp)
                    if (latitude != null && longitude != null) {
                        putDouble(ARG_LATITUDE, latitude)
                        putDouble(ARG_LONGITUDE, longitude)
                    }
                }
            }

        /**
         * Опорный аргумент для диалога.
         */
        val ARG_LATITUDE = LocationSelectionDialogFragmentBase::class.java.name + ".LATITUDE"
        val ARG_LONGITUDE = LocationSelectionDialogFragmentBase::class.java.name + ".LONGITUDE"
        val ARG_TEMP = LocationSelectionDialogFragmentBase::class.java.name + ".TEMP"

        /**
         * Zoom level the subclass uses for every camera move.
         */
        const val ZOOM_LEVEL = 17.0f

        /**
         * Поле для определения что местоположение было изменено.
         *
         */
        private const val FIELD_CHANGED = "CHANGED"
    }

}
