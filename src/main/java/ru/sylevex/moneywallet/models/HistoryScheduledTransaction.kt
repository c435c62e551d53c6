/*
 * History entry for a scheduled transaction, extending SyncModel; with no arguments it starts in
 * Create mode with None type, zero amount, the current time for both dates, emptyGuid() ids and
 * the optional fields null.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.util.Date
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

/**
 * Generated equals, hashCode and copy use only these constructor properties, so any state declared
 * in SyncModel is ignored by them.
 */
data class HistoryScheduledTransaction(
    var id: UUID = emptyGuid(),
    var editMode: ScheduleEditHistory = ScheduleEditHistory.Create,
    var processingDate: Date? = null,
    var parentId: UUID = emptyGuid(),
    var receiverId: UUID? = null,
    var date: Date = Date(),
    var accountId: UUID = emptyGuid(),
    var amount: BigDecimal = BigDecimal.ZERO,
    var categoryId: UUID? = null,
    var projectId: UUID? = null,
    var isConfirmed: Boolean = false,
    var number: String? = null,
    var memo: String? = null,
    var contact: String? = null,
    var otherId: UUID? = null,
    var type: ScheduleType = ScheduleType.None,
    var repeatPeriod: Int? = null,
    var repeatCount: Int? = null,
    var nextPayDate: Date = Date(),
    var payedCount: Int = 0,
    var isWorkingDaysOnly: Boolean = false,
    var isExecuteAutomatically: Boolean = false,
    var isGenerateNumber: Boolean = false
) : SyncModel()
