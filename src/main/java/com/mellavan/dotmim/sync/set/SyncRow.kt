package com.mellavan.dotmim.sync.set

import android.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * One changed row: its values in the order of the table's columns. On the wire it is an array whose
 * first item is the row state (8 deleted, 16 modified), followed by the values; blobs go as Base64.
 */
class SyncRow(val table: SyncTable, val values: Array<Any?>, var isDeleted: Boolean = false) {

    operator fun get(columnName: String): Any? = table.columnIndex(columnName).let { if (it < 0) null else values[it] }

    /**
     * A column the table does not have is ignored.
     */
    operator fun set(columnName: String, value: Any?) {
        val index = table.columnIndex(columnName)
        if (index >= 0) values[index] = value
    }

    fun toJson(): JsonArray = JsonArray(
        listOf(JsonPrimitive(if (isDeleted) DELETED else MODIFIED)) + values.map { toJsonValue(it) }
    )

    companion object {
        private const val DELETED = 8
        private const val MODIFIED = 16

        fun fromJson(table: SyncTable, array: JsonArray) = SyncRow(
            table,
            Array(table.columns.size) { fromJsonValue(array.getOrNull(it + 1)) },
            array[0].jsonPrimitive.int == DELETED
        )

        private fun toJsonValue(value: Any?): JsonElement = when (value) {
            null -> JsonNull
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is ByteArray -> JsonPrimitive(Base64.encodeToString(value, Base64.NO_WRAP))
            else -> JsonPrimitive(value.toString())
        }

        private fun fromJsonValue(element: JsonElement?): Any? {
            if (element == null || element is JsonNull) return null
            val primitive = element.jsonPrimitive
            return if (primitive.isString) primitive.content
            else primitive.longOrNull ?: primitive.doubleOrNull ?: primitive.booleanOrNull ?: primitive.content
        }
    }
}
