/*
 * Holds four shared event queues, each built through the Queue builder for one event type. The two
 * shared-data queues get a default event whose active flag is false, plus replay(). The
 * transaction and data-change queues are built with neither, and only those two declare their
 * Queue type explicitly.
 */
package ru.sylevex.moneywallet.services.notifications

import ru.sylevex.moneywallet.eventbus.Queue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair

object EventQueue {
    val SHARED_DATA_SEND_EVENT = Queue
        .of(SharedDataSendingNotification::class.java)
        .defaultEvent(SharedDataSendingNotification(false))
        .replay()
        .get()
    val SHARED_DATA_RECEIVE_EVENT = Queue
        .of(SharedDataReceivingNotification::class.java)
        .defaultEvent(SharedDataReceivingNotification(false))
        .replay()
        .get()
    val TRANSACTION_NOTIFICATION_EVENT:
            Queue<TransactionNotificationPair> = Queue
        .of(TransactionNotificationPair::class.java)
        .get()
    val DATA_CHANGE_NOTIFICATION_EVENT: Queue<DataChangeNotification> = Queue
        .of(DataChangeNotification::class.java)
        .get()
}
