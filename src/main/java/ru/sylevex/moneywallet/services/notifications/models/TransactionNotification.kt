package ru.sylevex.moneywallet.services.notifications.models

/**
 * fromSync defaults to false, and ModelFactory never sets it to true.
 */
data class TransactionNotification(
    var transaction: TransactionNotificationModel? = null,
    var otherTransaction: TransactionNotificationModel? = null,
    var fromSync: Boolean = false
)
