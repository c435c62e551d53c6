/*
 * Serializable reference to an item by drive id, item id and path, all three required non-null
 * strings.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

@Serializable
data class ItemReference(
    var driveId: String,
    var id: String,
    var path: String
)
