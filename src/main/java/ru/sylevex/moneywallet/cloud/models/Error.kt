/*
 * Error payload with a required code, nesting further errors of this same type.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Error (
    val code: String,
    val message: String? = null,
    @SerialName("innererror")
    val innerError: Error? = null
)
