/*
 * Serializable identity record with a required id and optional display name.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

/**
 * Decoding input that lacks id fails, because id has no default.
 */
@Serializable
data class Identity(
    var displayName: String? = null,
    var id: String
)
