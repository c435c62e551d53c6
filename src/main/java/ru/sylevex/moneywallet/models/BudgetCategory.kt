/*
 * Room entity linking one budget to one category by UUID in the budgets_categories table; Room
 * does not generate its id.
 */
package ru.sylevex.moneywallet.models

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID
import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(tableName = "budgets_categories", indices = [Index("id")])
data class BudgetCategory(@PrimaryKey(autoGenerate = false) var id: UUID = emptyGuid(),
                          @NonNull
                          var budgetId: UUID,
                          @NonNull
                          var categoryId: UUID): SyncModel() {

    /**
     * Takes the category before the budget, which reverses the primary constructor's order, and
     * leaves id at emptyGuid().
     */
    constructor(categoryId: UUID, budgetId: UUID) : this(emptyGuid(), budgetId, categoryId)
}
