/*
 * Room entity linking one budget to one account by UUID in the budgets_accounts table; Room does
 * not generate its id.
 */
package ru.sylevex.moneywallet.models

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID
import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(tableName = "budgets_accounts", indices = [Index("id")])
data class BudgetAccount(@PrimaryKey(autoGenerate = false) var id: UUID = emptyGuid(),
                         @NonNull
                         var budgetId: UUID,
                         @NonNull
                         var accountId: UUID) : SyncModel() {
    /**
     * Takes the account before the budget, which reverses the primary constructor's order, and
     * leaves id at emptyGuid().
     */
    constructor(accountId: UUID, budgetId: UUID) : this(emptyGuid(), budgetId, accountId)
}
