package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Folder Model
@Serializable
data class Folder(
    var childCount: Int? = null,
    @SerialName("@odata.type")
    val type: String? = null
)
