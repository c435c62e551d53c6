package ru.sylevex.moneywallet.services.notifications.models

/**
 * FromSync defaults to false, and ModelFactory never sets it to true.
 */
data class TransactionNotification(
    var Transaction: TransactionNotificationModel? = null,
    var OtherTransaction: TransactionNotificationModel? = null,
    var FromSync: Boolean = false
)
