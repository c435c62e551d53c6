/*
 * Serializable upload status holding an expiration string and pending ranges; missing fields
 * decode as empty defaults.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadProgress (
    val expirationDateTime: String = "",
    val nextExpectedRanges: Array<String> = emptyArray()
)
