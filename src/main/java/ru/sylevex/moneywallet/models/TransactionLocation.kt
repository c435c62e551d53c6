/*
 * Room entity storing a position recorded for a transaction, linked by the indexed transactionId
 * column. Latitude and longitude have their own indexes, and the altitude fields stay null when
 * unknown.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(
    tableName = "transaction_locations", indices = [
        Index(value = ["transactionId"]),
        Index(value = ["latitude"]),
        Index(value = ["longitude"])]
)
data class TransactionLocation(
    @PrimaryKey @ColumnInfo(name = "id") var id: UUID = emptyGuid(),
    @ColumnInfo(name = "transactionId") var transactionId: UUID = emptyGuid(),
    @ColumnInfo(name = "latitude") var latitude: Double  = 0.0,
    @ColumnInfo(name = "longitude") var longitude: Double = 0.0,
    @ColumnInfo(name = "altitude") var altitude: Double? = null,
    @ColumnInfo(name = "accuracy") var accuracy: Double = 0.0,
    @ColumnInfo(name = "altitudeAccuracy") var altitudeAccuracy: Double? = null,
    @ColumnInfo(name = "locationSource") var locationSource: LocationSourceEnum? = LocationSourceEnum.None
) :
    SyncModel() {
    /**
     * Copies only the position data from source. This row's id and transactionId, and anything
     * inherited from SyncModel, are left untouched, so an existing row can take new coordinates
     * without changing which record it is.
     */
    fun assignData(source: TransactionLocation) {
        latitude = source.latitude
        longitude = source.longitude
        altitude = source.altitude
        accuracy = source.accuracy
        altitudeAccuracy = source.altitudeAccuracy
        locationSource = source.locationSource
    }
}
