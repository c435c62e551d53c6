package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Query

import java.util.UUID

@Dao
interface IdReferenceDao {

    /**
     * Keyed by the integer OldId. The result is read as a UUID.
     */
    @Query("SELECT :tableName FROM IdReferenceTable WHERE OldId = :id")
    operator fun get(tableName: String, id: Int): UUID
}
