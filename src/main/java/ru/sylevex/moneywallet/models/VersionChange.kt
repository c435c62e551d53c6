/*
 * Room entity for one entry in the versionChanges table. It holds a text note tied to version
 * numbers, with an optional language, date and change type. The numeric fields are the only ones
 * that cannot be null.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "versionChanges")
data class VersionChange(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Int = 0,
    @ColumnInfo(name = "language") var language: String? = null,
    @ColumnInfo(name = "versionMajor") var versionMajor: Int = 0,
    @ColumnInfo(name = "versionMinor") var versionMinor: Int = 0,
    @ColumnInfo(name = "versionBuild") var versionBuild: Int = 0,
    @ColumnInfo(name = "versionRelease") var versionRelease: Int = 0,
    @ColumnInfo(name = "date") var date: Date? = null,
    @ColumnInfo(name = "versionChangeType") var versionChangeType: VersionChangeTypeEnum? = null,
    @ColumnInfo(name = "text") var text: String? = null
)
