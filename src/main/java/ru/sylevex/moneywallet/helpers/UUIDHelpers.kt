package ru.sylevex.moneywallet.helpers

import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Bundle
import java.util.UUID

/** The id of nothing: all zeros. An entity with it is not stored yet. */
fun emptyGuid(): UUID = UUID(0L, 0L)

/** Ids are stored as upper-case text (see UUIDTypeConverter). */
fun UUID.asString(): String = toString().uppercase()

fun String.toUUID(): UUID = UUID.fromString(this)

fun UUID?.isEmpty(): Boolean = this == null || this == emptyGuid()

fun UUID?.isNotEmpty(): Boolean = !isEmpty()

val UUID?.isEmpty: Boolean @JvmName("isEmptyId") get() = isEmpty()

val UUID?.isNotEmpty: Boolean @JvmName("isNotEmptyId") get() = isNotEmpty()

/** A missing or blank value reads back as emptyGuid(). */
fun SharedPreferences.getUUID(key: String): UUID =
    getString(key, null)?.takeIf { it.isNotBlank() }?.toUUID() ?: emptyGuid()

fun SharedPreferences.Editor.putUUID(key: String, value: UUID): SharedPreferences.Editor =
    putString(key, value.asString())

fun Bundle.getUUID(key: String): UUID =
    getString(key)?.takeIf { it.isNotBlank() }?.toUUID() ?: emptyGuid()

fun Bundle.putUUID(key: String, value: UUID) = putString(key, value.asString())

fun Intent.putUUID(key: String, value: UUID): Intent = putExtra(key, value.asString())

/** A NULL column reads back as null. */
fun Cursor.getUUID(columnIndex: Int): UUID? =
    if (isNull(columnIndex)) null else getString(columnIndex).toUUID()

/** Memo text shown on one line. */
fun String?.removeLineBreaks(): String? = this?.replace("\r\n", " ")?.replace('\n', ' ')?.replace('\r', ' ')
