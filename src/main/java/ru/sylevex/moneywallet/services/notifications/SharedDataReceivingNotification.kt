/*
 * Receiving-side shared-data event that EventQueue posts through its own queue.
 */
package ru.sylevex.moneywallet.services.notifications

import ru.sylevex.moneywallet.eventbus.BusEvent

class SharedDataReceivingNotification(active: Boolean) : SharedDataNotification(
    active
), BusEvent {
}
