/*
 * Serializable set of identities: user is required, while application and device default to null
 * when absent.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

@Serializable
data class IdentitySet(
    var application: Identity? = null,
    var device: Identity? = null,
    var user: Identity
)
