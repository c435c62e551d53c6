/*
 * Carries deleted, remaining, total and used counts plus a state string, serializable with
 * kotlinx.serialization.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

@Serializable
data class Quota(
    var deleted: Long,
    var remaining: Long,
    var state: String,
    var total: Long,
    var used: Long
)
