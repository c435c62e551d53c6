/*
 * Links a tag to a transaction by their ids, as a join record with its own id. The two-argument
 * constructor leaves id empty. Equality compares id, tagId and transactionId, and hashCode folds
 * those three with multiplier 31, so equal records hash alike.
 */
package ru.sylevex.moneywallet.models

import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

data class TagTransaction(
    var id: UUID = emptyGuid(),
    var tagId: UUID,
    var transactionId: UUID
) : SyncModel() {
    constructor(tagId: UUID, transactionId: UUID) : this(emptyGuid(), tagId, transactionId)

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is TagTransaction)
            return false

        if (id != other.id)
            return false

        if (tagId != other.tagId)
            return false

        if (transactionId != other.transactionId)
            return false

        return true
    }

    override fun hashCode(): Int {
        return (id.hashCode() * 31 + tagId.hashCode()) * 31 + transactionId.hashCode()
    }
}
