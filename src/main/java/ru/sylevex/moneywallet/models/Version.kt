/*
 * Room entity for the version table, where each row records a date with major, minor and Android
 * version numbers.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "version")
data class Version(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Int = 0,
    @ColumnInfo(name = "date") var date: Date,
    @ColumnInfo(name = "versionMajor") var versionMajor: Int = 0,
    @ColumnInfo(name = "versionMinor") var versionMinor: Int = 0,
    @ColumnInfo(name = "androidVersion") var androidVersion: Int = 0
)
