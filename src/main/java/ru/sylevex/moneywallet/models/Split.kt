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
        // SyncModel does not override equals, so this is only a same-instance shortcut.
        if (super.equals(other))
            return true

        other as Split?

        if (amount.compareTo(other?.amount) != 0) return false
        if (categoryId != other?.categoryId) return false
        if (projectId != other?.projectId) return false
        if (memo != other?.memo) return false

        return true
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
