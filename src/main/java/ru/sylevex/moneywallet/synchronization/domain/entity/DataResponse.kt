/*
 * Generic serializable envelope pairing a success flag and status code with an optional error and
 * payload.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import kotlinx.serialization.Serializable

@Serializable
class DataResponse<T>(
    val succeed: Boolean,
    val statusCode: String,
    val error: String?,
    val data: T?
)
