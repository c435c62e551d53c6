package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Query

import java.util.UUID

@Dao
interface IdReferenceDao {

    /**
     * Keyed by the table's name and the row's old integer id. The result is read as a UUID.
     */
    @Query("SELECT SyncId FROM IdReference WHERE TableName = :tableName AND Id = :id")
    operator fun get(tableName: String, id: Int): UUID?
}
