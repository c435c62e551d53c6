/*
 * Converts transaction locations to and from a model that stores every field as text.
 * toLocationModel turns each value into a string and leaves the altitude fields null when the
 * location has none. toTransactionLocation parses the strings back into doubles and skips altitude
 * fields that are null or blank.
 */
package ru.sylevex.moneywallet.cloud.models

import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.LocationSourceEnum
import ru.sylevex.moneywallet.models.TransactionLocation

class LocationModel (
    var ID: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var accuracy: String? = null,
    var altitude: String? = null,
    var altitudeAccuracy: String? = null,
    var source: String? = null,
) {
    companion object {
        fun toLocationModel(location: TransactionLocation?) : LocationModel? {
            // A null location yields a null model, not one with empty fields.
            if (location == null) return null
            val locationModel = LocationModel()
            locationModel.ID = location.id.asString()
            locationModel.latitude = location.latitude.toString()
            locationModel.longitude = location.longitude.toString()
            locationModel.accuracy = location.accuracy.toString()
            if (location.altitude != null)
                locationModel.altitude = location.altitude.toString()
            if (location.altitudeAccuracy != null)
                locationModel.altitudeAccuracy = location.altitudeAccuracy.toString()
            locationModel.source = location.locationSource.toString()
            return locationModel
        }

        fun toTransactionLocation(model: LocationModel) : TransactionLocation {
            val location = TransactionLocation()
            location.latitude = model.latitude!!.toDouble()
            location.longitude = model.longitude!!.toDouble()
            location.accuracy = model.accuracy!!.toDouble()
            val altitude = model.altitude
            // Blank text is skipped as well as null, so the location's altitude is left unset.
            if (!altitude.isNullOrBlank()) location.altitude = altitude.toDouble()
            val altitudeAccuracy = model.altitudeAccuracy
            if (!altitudeAccuracy.isNullOrBlank()) location.altitudeAccuracy = altitudeAccuracy.toDouble()
            location.locationSource = LocationSourceEnum.parse(model.source)
            return location
        }
    }
}
