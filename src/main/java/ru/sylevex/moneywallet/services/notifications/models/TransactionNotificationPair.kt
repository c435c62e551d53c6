/*
 * Pairs two optional transaction notifications as one bus event; the three-argument constructor
 * also stamps the given fromSync flag onto each non-null notification.
 */
package ru.sylevex.moneywallet.services.notifications.models

import android.util.Pair

import ru.sylevex.moneywallet.eventbus.BusEvent

class TransactionNotificationPair : Pair<TransactionNotification?, TransactionNotification?>, BusEvent {
    constructor(first: TransactionNotification?, second: TransactionNotification?) : super(first, second)

    /**
     * A null side is skipped, so a pair with only one notification still flags that one.
     */
    constructor(first: TransactionNotification?, second: TransactionNotification?, fromSync: Boolean) : this(first, second) {
        first?.fromSync = fromSync
        second?.fromSync = fromSync
    }
}
