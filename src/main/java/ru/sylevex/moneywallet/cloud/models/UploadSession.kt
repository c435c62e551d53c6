/*
 * Serializable upload session with an upload URL and expiration; both fields are required when
 * decoding.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

@Serializable
data class UploadSession (
    val uploadUrl: String,
    val expirationDateTime: String
)
