/*
 * Room entity linking a budget to a receiver in the budgets_receivers table; receiverId may be
 * null, and Room does not generate the id.
 */
package ru.sylevex.moneywallet.models

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID
import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(tableName = "budgets_receivers", indices = [Index("id")])
data class BudgetReceiver(@PrimaryKey(autoGenerate = false) var id: UUID = emptyGuid(),
                          @NonNull
                          var budgetId: UUID = emptyGuid(),
                          var receiverId: UUID? = null): SyncModel() {

    /**
     * Takes the receiver before the budget, reversing the primary order; id stays at emptyGuid().
     */
    constructor(receiverId: UUID?, budgetId: UUID) : this(emptyGuid(), budgetId, receiverId)
}
