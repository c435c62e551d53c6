/*
 * Bus event naming a changed table with an optional untyped model.
 */
package ru.sylevex.moneywallet.services.notifications.models

import ru.sylevex.moneywallet.eventbus.BusEvent

class DataChangeNotification(val dataTable: String, val model: Any?) :
    BusEvent
