/*
 * Room converter between UUIDs and text. It writes the upper-case string form, parses it back on
 * read, and turns null into null in both directions.
 */
package ru.sylevex.moneywallet.models

import androidx.room.TypeConverter
import java.util.UUID

import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid

/**
 * This converter is suitable to store UUID in SQL Lite database
 */
object UUIDTypeConverter {
    @TypeConverter
    fun fromUUID(value: UUID?) : String? =
        value?.toString()?.uppercase()

    @TypeConverter
    fun toUUID(value: String?): UUID? {
        return try {
            value?.let { UUID.fromString(it) }
        }
        catch (e: Exception) {
            CrashesHelper.logError(e,"UUIDTypeConverter.toUUID", mutableMapOf("value" to value.toString()))
            emptyGuid()
        }
    }
}
