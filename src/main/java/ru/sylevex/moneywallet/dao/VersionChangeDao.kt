package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Query

import ru.sylevex.moneywallet.models.VersionChange

@Dao
interface VersionChangeDao {

	/**
	 * rowid is not part of *, so it is listed explicitly. The aliases map column names to the
	 * model's property names.
	 */
	@Query("SELECT rowid, Version as version, CreatedBy As createdBy, CreatedDate As createdDate, UserId As userId, LastUpdated As lastUpdated, DeletedVersionDate As deletedVersionDate, IsDeleted As isDeleted FROM VersionChange")
	fun getAll(): List<VersionChange>
}
