package ru.sylevex.moneywallet.cloud.models

import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.LocationSourceEnum
import ru.sylevex.moneywallet.models.TransactionLocation

class LocationModel (
    var ID: String? = null,
    var Latitude: String? = null,
    var Longitude: String? = null,
    var Accuracy: String? = null,
    var Altitude: String? = null,
    var AltitudeAccuracy: String? = null,
    var Source: String? = null,
) {
    companion object {
        /**
         * A null location maps to null. Absent altitude values stay null here rather than becoming
         * the text "null" through toString.
         */
        fun toLocationModel(location: TransactionLocation?) : LocationModel? {
            if (location == null) return null
            val locationModel = LocationModel()
            locationModel.ID = location.id.asString()
            locationModel.Latitude = location.latitude.toString()
            locationModel.Longitude = location.longitude.toString()
            locationModel.Accuracy = location.accuracy.toString()
            if (location.altitude != null)
                locationModel.Altitude = location.altitude.toString()
            if (location.altitudeAccuracy != null)
                locationModel.AltitudeAccuracy = location.altitudeAccuracy.toString()
            locationModel.Source = location.locationSource.toString()
            return locationModel
        }

        /**
         * Latitude, Longitude and Accuracy must be set and numeric. A null throws
         * NullPointerException, and non-numeric text throws NumberFormatException. ID is not
         * copied back.
         */
        fun toTransactionLocation(model: LocationModel) : TransactionLocation {
            val location = TransactionLocation()
            location.latitude = model.Latitude!!.toDouble()
            location.longitude = model.Longitude!!.toDouble()
            location.accuracy = model.Accuracy!!.toDouble()
            val altitude = model.Altitude
            // Null or blank text leaves the altitude fields unassigned instead of failing to
            // parse.
            if (!altitude.isNullOrBlank()) location.altitude = altitude.toDouble()
            val altitudeAccuracy = model.AltitudeAccuracy
            if (!altitudeAccuracy.isNullOrBlank()) location.altitudeAccuracy = altitudeAccuracy.toDouble()
            location.locationSource = LocationSourceEnum.parse(model.Source)
            return location
        }
    }
}
