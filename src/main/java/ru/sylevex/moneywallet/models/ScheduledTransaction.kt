/*
 * Describes a scheduled transaction: account, amount, optional receiver, category and project,
 * plus repeat settings and a payment counter, as a mutable data class extending SyncModel.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

/**
 * When omitted, date is the construction moment taken from a default-locale Calendar, and
 * nextPayDate defaults to that same Date object, so both share one mutable instance until either
 * property is reassigned.
 */
data class ScheduledTransaction(
    var id: UUID = emptyGuid(),
    var receiverId: UUID? = null,
    var date: Date = Calendar.getInstance(Locale.getDefault()).time,
    var accountId: UUID = emptyGuid(),
    var amount: BigDecimal = BigDecimal.ZERO,
    var categoryId: UUID? = null,
    var projectId: UUID? = null,
    var isConfirmed: Boolean = false,
    var number: String? = null,
    var memo: String? = null,
    var contact: String? = null,
    var otherTransactionId: UUID? = null,
    var type: ScheduleType = ScheduleType.None,
    var repeatPeriod: Int? = null,
    var repeatCount: Int? = null,
    var nextPayDate: Date = date,
    var payedCount: Int = 0,
    var isBusinessDaysOnly: Boolean = false,
    var isExecuteAutomatically: Boolean = false,
    var isGenerateNumber: Boolean = false
) : SyncModel()
