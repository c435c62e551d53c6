/*
 * Validity states, serialized through ValiditySerializer instead of the default enum encoding.
 */
package ru.sylevex.moneywallet.synchronization.domain.entity

import kotlinx.serialization.Serializable

@Serializable(with = ValiditySerializer::class)
enum class Validity {
    Unknown, NotChecked, Valid, Invalid, NeedToRecheck
}
