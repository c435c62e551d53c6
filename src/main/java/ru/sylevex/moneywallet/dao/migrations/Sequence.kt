/*
 * Holds one sqlite_sequence row: a table name and its last sequence value.
 */
package ru.sylevex.moneywallet.dao.migrations

class Sequence (var name: String, var seq: Int)
