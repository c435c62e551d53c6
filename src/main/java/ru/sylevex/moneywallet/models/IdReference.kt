/*
 * Pairs an integer key and table name with a sync UUID.
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

data class IdReference(
    var pk: Int,
    var tableName: String,
    var id: Int,
    var syncId: UUID
)
