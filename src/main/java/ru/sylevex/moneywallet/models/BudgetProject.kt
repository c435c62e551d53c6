/*
 * Room entity linking a budget to a project in the budgets_projects table; projectId may be null,
 * and Room does not generate the id.
 */
package ru.sylevex.moneywallet.models

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID
import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(tableName = "budgets_projects", indices = [Index("id")])
data class BudgetProject(@PrimaryKey(autoGenerate = false) var id: UUID = emptyGuid(),
                         @NonNull
                         var budgetId: UUID = emptyGuid(),
                         var projectId: UUID? = null): SyncModel() {

    /**
     * Takes the project before the budget, reversing the primary order; id stays at emptyGuid().
     */
    constructor(projectId: UUID?, budgetId: UUID) : this(emptyGuid(), budgetId, projectId)
}
