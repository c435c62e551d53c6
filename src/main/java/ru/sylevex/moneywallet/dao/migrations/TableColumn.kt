package ru.sylevex.moneywallet.dao.migrations

class TableColumn(val name: String, val type: String, val notNull: Boolean, val isPk: Boolean)
