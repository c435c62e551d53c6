/*
 * Room DAO for receivers, with list and search queries, insert, update, delete and lookup by id.
 * getClosestReceivers builds a raw SQL query over transaction locations and passes it to the
 * generated raw-query method, returning up to five receivers whose recorded transactions lie
 * nearest to a given point.
 */
package ru.sylevex.moneywallet.dao

import androidx.lifecycle.LiveData
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import java.util.UUID

import kotlin.math.cos
import kotlin.math.pow

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.ReceiverWithLocation

@androidx.room.Dao
abstract class ReceiverDao
{
	// Runs a SupportSQLiteQuery built at runtime and maps each row to ReceiverWithLocation.
	@RawQuery(observedEntities = [Receiver::class])
	abstract fun getReceivers(query: SupportSQLiteQuery): List<ReceiverWithLocation>

	@Query("SELECT * FROM Receiver")
	abstract fun getAllFlow(): Flow<List<Receiver>>

	@Query("SELECT * FROM Receiver")
	abstract fun all(): List<Receiver>

	@Query("SELECT * FROM Receiver")
	abstract fun getAll(): LiveData<List<Receiver>>

	@Query("SELECT * FROM Receiver WHERE Receiver.Name LIKE :query")
	abstract fun getAll(query: String): LiveData<List<Receiver>>

	// Despite the name, NOCASE makes this lookup case-insensitive.
	@Query("SELECT * FROM Receiver WHERE Name=:name COLLATE NOCASE LIMIT 1")
	abstract fun findExact(name: String): Receiver?

	@Query("SELECT * FROM Receiver WHERE Receiver.Name LIKE :query")
	abstract fun getAllFlow(query: String): Flow<List<Receiver>>

	@Query("SELECT EXISTS(SELECT * FROM Receiver)")
	abstract fun hasItems(): LiveData<Boolean>

	// Squared distance in degrees, with the longitude term scaled by cos²(latitude) because
	// longitude degrees shrink away from the equator. At 60° latitude the factor is 0.25, so a 1°
	// longitude difference counts as 0.25 against 1 for 1° of latitude. Each receiver keeps its
	// smallest distance over all its transaction locations, and the five nearest are joined back
	// to Receiver. SQLite fills the bare Latitude and Longitude columns from the row that holds
	// min(d).
	fun getClosestReceivers(lat: Double, lon: Double): List<ReceiverWithLocation>
	{
		val rawQuery = "" +
						 "SELECT Receiver.*, Latitude, Longitude FROM (\n" +
						 "               SELECT ReceiverReceiverID, Latitude, Longitude, min(d) as min_d FROM (\n" +
						 "                  SELECT\n" +
						 "                     ((?-Latitude)*(?-Latitude)+(?-Longitude)*(?-Longitude)*?) AS d,\n" +
						 "                     `Transaction`.*,\n" +
						 "                     Latitude, Longitude\n" +
						 "                  FROM TransactionLocation\n" +
						 "                  INNER JOIN `Transaction` ON `Transaction`.TransactionID=TransactionLocation.ParentTransactionTransactionID\n" +
						 "                  WHERE `Transaction`.ReceiverReceiverID IS NOT NULL\n" +
						 "               )\n" +
						 "               GROUP BY ReceiverReceiverID\n" +
						 "               ORDER BY min_d\n" +
						 "               LIMIT 5\n" +
						 "            )\n" +
						 "            INNER JOIN Receiver ON Receiver.ReceiverID=ReceiverReceiverID"
		// The arguments follow the placeholder order: latitude twice, longitude twice, then the
		// scale factor.
		return getReceivers(SimpleSQLiteQuery(rawQuery, arrayOf(lat, lat, lon, lon, (cos(Math.toRadians(lat)).pow(2.0)))))
	}

	fun add(receiver: Receiver)
	{
		// Replaces any id the caller set with a new random UUID before inserting.
		receiver.id = UUID.randomUUID()
		addReceiver(receiver)
	}

	@Insert
	protected abstract fun addReceiver(receiver: Receiver)

	@Update
	abstract fun update(receiver: Receiver)

	@Delete
	abstract fun delete(receiver: Receiver)

	@Query("SELECT * FROM Receiver WHERE ReceiverID=:id")
	abstract operator fun get(id: UUID): Receiver?
}
