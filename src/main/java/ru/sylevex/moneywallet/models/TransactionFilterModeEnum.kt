/*
 * Modes for filtering a transaction list; isNone and isNotNone test for None.
 */
package ru.sylevex.moneywallet.models

enum class TransactionFilterModeEnum {
    None,
    NotConfirmedOnly,
    ConfirmedOnly,
    ExcludeTransfers,
    Incomes,
    Expenses;

    val isNone: Boolean
        get() = this == None

    val isNotNone: Boolean
        get() = this != None
}
