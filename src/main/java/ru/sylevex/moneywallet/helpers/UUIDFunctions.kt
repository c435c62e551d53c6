/*
 * Each function forwards straight to the matching extension, with its argument as the receiver.
 */
package ru.sylevex.moneywallet.helpers

import android.database.Cursor
import android.os.Bundle
import java.util.UUID

// The plain forms of the UUIDHelpers extensions that callers use.
fun asString(value: UUID): String = value.asString()

fun toUUID(value: String): UUID = value.toUUID()

fun isEmpty(value: UUID?): Boolean = value.isEmpty()

fun isNotEmpty(value: UUID?): Boolean = value.isNotEmpty()

/**
 * A null bundle, or a missing or blank value, gives emptyGuid(), never null.
 */
fun getUUID(bundle: Bundle?, key: String): UUID = bundle?.getUUID(key) ?: emptyGuid()

fun putUUID(bundle: Bundle, key: String, value: UUID) = bundle.putUUID(key, value)

/**
 * Unlike the bundle form, a NULL column gives null, not emptyGuid().
 */
fun getUUID(cursor: Cursor, columnIndex: Int): UUID? = cursor.getUUID(columnIndex)

fun removeLineBreaks(text: String?): String? = text.removeLineBreaks()
