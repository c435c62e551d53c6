/*
 * Holds a JSON object's "@odata.type" value, or null when absent.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Content(
    @SerialName("@odata.type")
    val type: String? = null,
)
