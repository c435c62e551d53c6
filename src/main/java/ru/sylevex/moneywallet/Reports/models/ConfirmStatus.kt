/*
 * Transaction filter by confirmation: any transaction, only confirmed ones, or only unconfirmed
 * ones.
 */
package ru.sylevex.moneywallet.Reports.models

enum class ConfirmStatus {
    AnyTransaction,
    ConfirmedTransactions,
    NotConfirmedTransactions
}
