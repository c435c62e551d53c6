/*
 * Serializable pairing of a user id with that user's DataInformation payload.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import kotlinx.serialization.Serializable

@Serializable
class UserDataInformation(
    val userId: String,
    val data: DataInformation)
