/*
 * Room DAO with one query that reads every row of the versionChanges table.
 */
package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Query

import ru.sylevex.moneywallet.models.VersionChange

@Dao
interface VersionChangeDao {

	@Query("SELECT * FROM versionChanges")
	fun getAll(): List<VersionChange>
}
