/*
 * Top-level wrappers that let migration code call the SupportSQLiteDatabase extension functions
 * and properties as plain functions, with the database passed explicitly. Each wrapper forwards
 * its arguments unchanged and returns whatever the extension returns.
 */
package ru.sylevex.moneywallet.dao.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

// The forms the migrations call, with the database as the first argument.
fun updateDb(database: SupportSQLiteDatabase, majorVersion: Int, minorVersion: Int, appVersion: Int) =
    database.updateDb(majorVersion, minorVersion, appVersion)

fun recreateTable(database: SupportSQLiteDatabase, tableName: String, createSql: String) =
    database.recreateTable(tableName, createSql)

fun hasNotColumn(database: SupportSQLiteDatabase, tableName: String, columnName: String) =
    database.hasNotColumn(tableName, columnName)

fun getCreateSql(database: SupportSQLiteDatabase, tableName: String) = database.getCreateSql(tableName)

/**
 * sqlInfo and sequences are extension properties, so these wrappers take only the database.
 */
fun getSqlInfo(database: SupportSQLiteDatabase) = database.sqlInfo

fun getSequences(database: SupportSQLiteDatabase) = database.sequences

fun tableColumns(database: SupportSQLiteDatabase, tableName: String) = database.tableColumns(tableName)
