/*
 * Holds an amount linked to a transaction through transactionId, with optional project, category
 * and memo.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

/**
 * Every property has a default, so a no-argument constructor is available.
 */
data class ScheduledSplit(
    var id: UUID = emptyGuid(),
    var amount: BigDecimal = BigDecimal.ZERO,
    var projectId: UUID? = null,
    var categoryId: UUID? = null,
    var memo: String? = null,
    var transactionId: UUID = emptyGuid()
) : SyncModel()
