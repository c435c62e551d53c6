/*
 * Decodable drive record; no field has a default, so each is required.
 */
package ru.sylevex.moneywallet.cloud.models

import kotlinx.serialization.Serializable

@Serializable
data class Drive(
    var id: String,
    var driveType: String,
    var owner: IdentitySet,
    var quota: Quota
)
