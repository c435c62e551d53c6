/*
 * Sending-side shared-data event, defaulting to inactive in EventQueue.
 */
package ru.sylevex.moneywallet.services.notifications

import ru.sylevex.moneywallet.eventbus.BusEvent

class SharedDataSendingNotification(active: Boolean) : SharedDataNotification(
    active
), BusEvent {
}
