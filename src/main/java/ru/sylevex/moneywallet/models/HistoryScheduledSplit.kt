/*
 * Data holder for one split, tied to a parent by parentId, with an amount defaulting to zero and
 * optional category, project and memo.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class HistoryScheduledSplit(
    var id: UUID = emptyGuid(),

    var parentId: UUID = emptyGuid(),

    var categoryId: UUID? = null,

    var projectId: UUID? = null,

    var amount: BigDecimal = BigDecimal.ZERO,

    var memo: String? = null
) : SyncModel()
