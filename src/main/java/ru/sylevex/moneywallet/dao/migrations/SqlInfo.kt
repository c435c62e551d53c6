/*
 * Holds one sqlite_master row; toString returns only its stored SQL text.
 */
package ru.sylevex.moneywallet.dao.migrations

class SqlInfo(
    var type: String,
    var name: String,
    var tableName: String,
    var sql: String
) {
    override fun toString(): String {
        return sql
    }
}
