/*
 * Pairs a receiver's id, name and description with coordinates that default to 0.0. The class does
 * not extend SyncModel.
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class ReceiverWithLocation(
    var id: UUID = emptyGuid(),
    var name: String? = null,
    var description: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
