/*
 * Adapts a framework SQLiteDatabase to the androidx SupportSQLiteDatabase interface so code
 * written against the support API can run on a plain database. Transactions, versioning, sizing,
 * write-ahead logging, raw queries and execSQL are forwarded directly to the wrapped database.
 * compileStatement, both SupportSQLiteQuery queries, and insert, delete and update throw
 * NotImplementedException instead, so callers must stick to raw SQL strings. The wrapper keeps no
 * state of its own, and closing it closes the wrapped database.
 */
package ru.sylevex.moneywallet.helpers

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.util.Pair
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.Locale
import org.apache.poi.ss.formula.eval.NotImplementedException

class SupportSQLiteDatabaseWrapper(private val database: SQLiteDatabase) : SupportSQLiteDatabase {
    override fun compileStatement(sql: String): SupportSQLiteStatement = throw NotImplementedException("compileStatement")

    override fun beginTransaction() = database.beginTransaction()

    override fun beginTransactionNonExclusive() = database.beginTransactionNonExclusive()

    override fun beginTransactionWithListener(transactionListener: SQLiteTransactionListener) = database.beginTransactionWithListener(transactionListener)

    override fun beginTransactionWithListenerNonExclusive(transactionListener: SQLiteTransactionListener) = database.beginTransactionWithListenerNonExclusive(transactionListener)

    override fun endTransaction() = database.endTransaction()

    override fun setTransactionSuccessful() = database.setTransactionSuccessful()

    override fun inTransaction(): Boolean = database.inTransaction()

    /**
     * The framework exposes this as a property, while the interface requires a method.
     */
    override fun isDbLockedByCurrentThread(): Boolean = database.isDbLockedByCurrentThread

    override fun yieldIfContendedSafely(): Boolean = database.yieldIfContendedSafely()

    override fun yieldIfContendedSafely(sleepAfterYieldDelay: Long): Boolean = database.yieldIfContendedSafely(sleepAfterYieldDelay)


    /**
     * Version getter and setter map onto the framework's version property.
     */
    override fun getVersion() = database.version

    override fun setVersion(version: Int) {
        database.version = version
    }

    override fun getMaximumSize() = database.maximumSize

    override fun setMaximumSize(numBytes: Long) = database.setMaximumSize(numBytes)

    override fun getPageSize() = database.pageSize

    override fun setPageSize(numBytes: Long) {
        database.pageSize = numBytes
    }

    /**
     * A query without arguments passes null, which rawQuery treats as having no bind values.
     */
    override fun query(query: String?): Cursor = query(query, null)

    override fun query(query: String?, bindArgs: Array<Any>?): Cursor {
        // rawQuery only takes string arguments
        val args = bindArgs?.let { Array(bindArgs.size) { bindArgs[it].toString() } }
        return database.rawQuery(query, args)
    }

    override fun query(query: SupportSQLiteQuery?): Cursor = throw NotImplementedException("query(SupportSQLiteQuery query)")

    override fun query(query: SupportSQLiteQuery?, cancellationSignal: CancellationSignal?): Cursor =
        throw NotImplementedException("compileStatement")

    override fun insert(table: String, conflictAlgorithm: Int, values: ContentValues): Long =
        throw NotImplementedException("insert")


    override fun delete(table: String, whereClause: String, whereArgs: Array<Any?>): Int =
        throw NotImplementedException("delete")

    override fun update(table: String, conflictAlgorithm: Int, values: ContentValues, whereClause: String,
                        whereArgs: Array<Any?>): Int =
        throw NotImplementedException("update")

    override fun execSQL(sql: String) = database.execSQL(sql)

    /**
     * Unlike query, the bind arguments are passed through unchanged, so they keep their original
     * types.
     */
    override fun execSQL(sql: String, bindArgs: Array<Any?>) = database.execSQL(sql, bindArgs)


    override fun isReadOnly() = database.isReadOnly

    override fun isOpen() = database.isOpen

    /**
     * Returns true when newVersion is greater than the database's current version.
     */
    override fun needUpgrade(newVersion: Int) = database.needUpgrade(newVersion)

    override fun getPath(): String = database.path

    override fun setLocale(locale: Locale) = database.setLocale(locale)

    override fun setMaxSqlCacheSize(cacheSize: Int) = database.setMaxSqlCacheSize(cacheSize)

    override fun setForeignKeyConstraintsEnabled(enable: Boolean) = database.setForeignKeyConstraintsEnabled(enable)

    override fun enableWriteAheadLogging() = database.enableWriteAheadLogging()

    override fun disableWriteAheadLogging() = database.disableWriteAheadLogging()

    override fun isWriteAheadLoggingEnabled() = database.isWriteAheadLoggingEnabled

    /**
     * Returns the framework's list directly, with no copy made here.
     */
    override fun getAttachedDbs(): MutableList<Pair<String, String>> = database.attachedDbs

    override fun isDatabaseIntegrityOk() = database.isDatabaseIntegrityOk

    /**
     * Closes the wrapped database itself, so it cannot be used afterwards, whether through this
     * wrapper or any other reference to it.
     */
    override fun close() = database.close()
}
