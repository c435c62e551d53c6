/*
 * Holds one page of an OData collection response: the items, the total count and an optional link
 * to the next page.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemsWrapper (
    @SerialName("@odata.context")
    val context: String = "",
    @SerialName("@odata.count")
    val count: Int = 0,
    val value: List<Item> = listOf(),
    @SerialName("@odata.nextLink")
    var nextLink: String? = null,
)
