/*
 * One money movement on an account, with amount, date, confirmation flag and optional receiver,
 * category, project, number, memo, contact and a paired transaction id. Equality compares every
 * field except id and userId, and hashCode hashes those same eleven values as a list, so equal
 * transactions hash alike.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Transaction(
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
    var otherTransactionId: UUID? = null
) :
    SyncModel() {

    // Compares content only; id is ignored.
    override fun equals(other: Any?): Boolean {
        // SyncModel inherits equals from Any, so this is only a reference identity check.
        if (super.equals(other))
            return true

        if (other !is Transaction) return false

        // The second clause only narrows the first, so this and the similar checks below reduce to
        // plain !=, where two nulls count as equal.
        if (receiverId != other?.receiverId && (receiverId == null || receiverId != other?.receiverId)) return false
        if (date != other?.date) return false
        if (accountId != other?.accountId) return false
        // BigDecimal.equals is scale-sensitive, so 1.0 and 1.00 differ here, unlike in Split.
        if (amount != other?.amount) return false
        if (categoryId != other?.categoryId && (categoryId == null || categoryId != other?.categoryId)) return false
        if (projectId != other?.projectId && (projectId == null || projectId != other?.projectId)) return false
        if (isConfirmed != other?.isConfirmed) return false
        if (number != other?.number && (number == null || number != other?.number)) return false
        if (memo != other?.memo && (memo == null || memo != other?.memo)) return false
        if (contact != other?.contact && (contact == null || contact != other?.contact)) return false
        if (otherTransactionId != other?.otherTransactionId && (otherTransactionId == null || otherTransactionId != other?.otherTransactionId)) return false

        return true
    }

    override fun hashCode(): Int {
        return listOf(receiverId, date, accountId, amount, categoryId, projectId, isConfirmed, number, memo, contact, otherTransactionId).hashCode()
    }
}
