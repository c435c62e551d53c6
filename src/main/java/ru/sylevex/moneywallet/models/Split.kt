/*
 * One share of a transaction's amount, tied to its parent by transactionId. Equality and hashing
 * use only amount, category, project and memo, so splits with equal content match whatever their
 * ids.
 */
package ru.sylevex.moneywallet.models

import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class Split(
    var id: UUID = emptyGuid(),
    var amount: BigDecimal = BigDecimal.ZERO,
    var projectId: UUID? = null,
    var categoryId: UUID? = null,
    var memo: String? = null,
    var transactionId: UUID = emptyGuid()
) : SyncModel() {
    // Compares content only; id and transactionId are ignored.
    override fun equals(other: Any?): Boolean {
        if (super.equals(other))
            return true

        if (other !is Split) return false

        // compareTo ignores scale, so 2.5 and 2.50 count as equal.
        if (amount.compareTo(other.amount) != 0) return false
        if (categoryId != other.categoryId) return false
        if (projectId != other.projectId) return false
        if (memo != other.memo) return false

        return true
    }

    override fun hashCode(): Int {
        // Zero of any scale hashes to 0 and other amounts drop trailing zeros, so 2.50 and 2.5
        // hash alike, as compareTo requires.
        var result = if (amount.signum() == 0) 0 else amount.stripTrailingZeros().hashCode()
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        result = 31 * result + (projectId?.hashCode() ?: 0)
        result = 31 * result + (memo?.hashCode() ?: 0)
        return result
    }
}
