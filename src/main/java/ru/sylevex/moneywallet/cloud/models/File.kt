package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// File Model
@Serializable
data class File(
    @SerialName("@odata.type")
    val type: String? = null,
    val mimeType: String? = null
)
