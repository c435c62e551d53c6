/*
 * Room DAO for the Options table that finds an option by name, lists all options, and inserts,
 * updates or deletes one; add always replaces the caller's id with a fresh random UUID before
 * inserting.
 */
package ru.sylevex.moneywallet.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import java.util.UUID

import ru.sylevex.moneywallet.models.Option

@androidx.room.Dao
abstract class OptionDao
{
	@Query("SELECT * FROM Options WHERE Name=:name")
	abstract fun find(name: String): Option?

	@Query("SELECT * FROM Options")
	abstract fun getAll(): List<Option>

	fun add(option: Option)
	{
		option.id = UUID.randomUUID()
		addOption(option)
	}

	@Insert
	protected abstract fun addOption(option: Option)

	@Update
	abstract fun update(option: Option)

	@Delete
	abstract fun remove(option: Option)
}
