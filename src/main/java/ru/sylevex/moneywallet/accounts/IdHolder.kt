/*
 * Lets code read a UUID from any implementing object, such as a list row.
 */
package ru.sylevex.moneywallet.accounts

import java.util.UUID

interface IdHolder {
    val id: UUID
}
