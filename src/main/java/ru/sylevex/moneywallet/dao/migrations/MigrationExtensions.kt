package ru.sylevex.moneywallet.dao.migrations

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.Calendar
import java.util.Locale
import kotlin.io.use
import ru.sylevex.moneywallet.models.DateTypeConverter

/**
 * Keeps one Version row per major/minor pair. If a row exists, only its AndroidVersion is changed,
 * and the update matches nothing when the value is already equal. Otherwise a new row is inserted
 * with the current time formatted by DateTypeConverter.
 */
fun SupportSQLiteDatabase.updateDb(major: Int, minor: Int, androidVersion: Int): Unit {
    if (
        query("SELECT * FROM Version WHERE VersionMajor=$major AND VersionMinor=$minor").use {
            // True when at least one matching row exists; the cursor is closed before either
            // statement runs.
            it.moveToNext()
        }
    ) {
        execSQL("UPDATE Version SET AndroidVersion=$androidVersion WHERE VersionMajor=$major AND VersionMinor=$minor AND AndroidVersion!=$androidVersion")
    } else
        execSQL("INSERT INTO Version (Date, VersionMajor, VersionMinor, AndroidVersion) VALUES('${DateTypeConverter.toString(Calendar.getInstance(Locale.getDefault()).time)}', $major, $minor, $androidVersion)")
}

/**
 * Rebuilds a table under createSql while keeping its data: it creates a copy named tableName_tmp,
 * copies the rows, drops the old table and renames the copy. The drop must come before the rename,
 * since the rename needs the original name to be free.
 */
fun SupportSQLiteDatabase.recreateTable(tableName: String, createSql: String) {
    // A createSql that does not mention tableName leaves the database unchanged.
    if (!createSql.contains(tableName))
        return
    // Only the backtick-quoted name is replaced, so createSql must quote the table name as
    // `tableName`.
    val newCreateSql = createSql.replace("`$tableName`", "`${tableName}_tmp`")
    this.execSQL(newCreateSql)
    // Column names are taken from the backtick-quoted identifiers of the column definitions
    val columnsString = arrayListOf<String>().apply {
        // For `A` (`id` INTEGER, `name` TEXT), the text after `A` loses its parentheses and splits
        // into "`id` INTEGER" and "`name` TEXT". Each piece yields the name between its first two
        // backticks, giving `id`,`name`.
        addAll(
            createSql.substring(createSql.indexOf("`$tableName`") + "`$tableName`".length)
                .replace("(", "")
                .replace(")", "")
                .split(',').map {
                    val v1 = it.trim()
                    // Every comma-separated piece must hold a backtick-quoted name, since the name
                    // is cut out between its first two backticks.
                    val v2 = v1.substring(v1.indexOf('`') + 1)
                    return@map v2.substring(0, v2.indexOf('`'))
                }
        )
    }.joinToString(separator = ",") { "`$it`" }
    // The same column list is used on both sides, so each column is copied by name, and the old
    // table must already have every column listed in createSql.
    this.execSQL("INSERT INTO `${tableName}_tmp` (${columnsString}) SELECT ${columnsString} FROM `$tableName`")
    this.execSQL("DROP TABLE `$tableName`")
    this.execSQL("ALTER TABLE `${tableName}_tmp` RENAME TO `$tableName`")
}

val SupportSQLiteDatabase.sequences: List<Sequence>
    get() {
        val l = arrayListOf<Sequence>()
        // Reads every row of sqlite_sequence as a table name and its last sequence value. Any
        // exception is swallowed and the rows read so far are returned, so a database without that
        // table yields an empty list.
        try {
            query("select * from sqlite_sequence").use { cursor ->
                while (cursor.moveToNext()) {
                    l.add(
                        Sequence(
                            name = cursor.getString(0),
                            seq = cursor.getInt(1)
                        )
                    )
                }
            }
        } catch (ignored: Exception) {}
        return l
    }

val SupportSQLiteDatabase.sqlInfo: List<SqlInfo>
    get() {
        val l = arrayListOf<SqlInfo>()
        // Lists triggers and indexes that have stored SQL; indexes that SQLite builds on its own
        // have none and are left out.
        query("SELECT type, name, tbl_name, sql FROM sqlite_master WHERE sql IS NOT NULL AND (type='trigger' OR type='index')").use { cursor ->
            while (cursor.moveToNext()) {
                l.add(
                    SqlInfo(
                        type = cursor.getString(0),
                        name = cursor.getString(1),
                        tableName = cursor.getString(2),
                        sql = cursor.getString(3)
                    )
                )
            }
        }
        return l
    }

val SupportSQLiteDatabase.tablesInfo: List<SqlInfo>
    get() {
        val l = arrayListOf<SqlInfo>()
        // Same query form as sqlInfo but limited to tables, so each entry carries its CREATE TABLE
        // text.
        query("SELECT type, name, tbl_name, sql FROM sqlite_master WHERE sql IS NOT NULL AND type='table'").use { cursor ->
            while (cursor.moveToNext()) {
                l.add(
                    SqlInfo(
                        type = cursor.getString(0),
                        name = cursor.getString(1),
                        tableName = cursor.getString(2),
                        sql = cursor.getString(3)
                    )
                )
            }
        }
        return l
    }

val SQLiteDatabase.tablesInfo: List<SqlInfo>
    get() {
        val l = arrayListOf<SqlInfo>()
        // Framework SQLiteDatabase form of tablesInfo, run through rawQuery with no arguments.
        rawQuery("SELECT type, name, tbl_name, sql FROM sqlite_master WHERE sql IS NOT NULL AND type='table'", null).use { cursor ->
            while (cursor.moveToNext()) {
                l.add(
                    SqlInfo(
                        type = cursor.getString(0),
                        name = cursor.getString(1),
                        tableName = cursor.getString(2),
                        sql = cursor.getString(3)
                    )
                )
            }
        }
        return l
    }

fun SupportSQLiteDatabase.hasNotColumn(tableName: String, columnName: String): Boolean {
    var isColumn = false
    query("pragma table_info(`$tableName`)").use { cursor ->
        val nameIndex = cursor.getColumnIndex("name")
        while (isColumn.not() && cursor.moveToNext())
            if (cursor.getString(nameIndex) == columnName) {
                isColumn = true
            }
    }
    return isColumn.not()
}

fun SupportSQLiteDatabase.tableColumns(tableName: String): List<TableColumn> {
    val l = arrayListOf<TableColumn>()
    query("pragma table_info('$tableName')").use { cursor ->
        while (cursor.moveToNext()) {
            l.add(
                TableColumn(
                    name = cursor.getString(cursor.getColumnIndex("name")),
                    type = cursor.getString(cursor.getColumnIndex("type")),
                    notNull = cursor.getInt(cursor.getColumnIndex("notnull")) == 1,
                    isPk = cursor.getInt(cursor.getColumnIndex("pk")) == 1
                )
            )
        }
    }
    return l
}

/**
 * Same mapping as the SupportSQLiteDatabase form, for the framework SQLiteDatabase.
 */
fun SQLiteDatabase.tableColumns(tableName: String): List<TableColumn> {
    val l = arrayListOf<TableColumn>()
    rawQuery("pragma table_info('$tableName')", null).use { cursor ->
        while (cursor.moveToNext()) {
            l.add(
                TableColumn(
                    name = cursor.getString(cursor.getColumnIndex("name")),
                    type = cursor.getString(cursor.getColumnIndex("type")),
                    notNull = cursor.getInt(cursor.getColumnIndex("notnull")) == 1,
                    isPk = cursor.getInt(cursor.getColumnIndex("pk")) == 1
                )
            )
        }
    }
    return l
}

/**
 * Returns the CREATE statement of the first table row in sqlite_master with this tbl_name, which
 * is passed as a bound argument.
 */
fun SupportSQLiteDatabase.getCreateSql(tableName: String): String {
    return query(
        "SELECT sql FROM `sqlite_master` WHERE type=\"table\" AND tbl_name=?",
        arrayOf(tableName)
    ).use {
        it.moveToNext()
        return@use it.getString(0)
    }
}

