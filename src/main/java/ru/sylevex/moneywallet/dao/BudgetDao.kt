/*
 * Room data access for budgets and for the link rows that attach categories, accounts, projects
 * and receivers to a budget. Each add gives the row a new random UUID before the protected insert.
 * Link rows are removed by the budget-and-target pair rather than by their own id. The getX lists
 * join a link table to its target table, so a link whose target row is missing is left out. The
 * hasNull and removeEmpty methods find and clear links that have no project or receiver.
 */
package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import java.util.UUID

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.BudgetAccount
import ru.sylevex.moneywallet.models.BudgetCategory
import ru.sylevex.moneywallet.models.BudgetProject
import ru.sylevex.moneywallet.models.BudgetReceiver
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver

@Dao
abstract class BudgetDao {

    /**
     * All five add overloads follow this pattern: the id set here replaces any id the caller had
     * set.
     */
    fun add(budget: Budget) {
        budget.id = UUID.randomUUID()
        addBudget(budget)
    }

    fun add(budgetCategory: BudgetCategory) {
        budgetCategory.id = UUID.randomUUID()
        addBudgetCategory(budgetCategory)
    }

    fun add(budgetAccount: BudgetAccount) {
        budgetAccount.id = UUID.randomUUID()
        addBudgetAccount(budgetAccount)
    }

    fun add(budgetProject: BudgetProject) {
        budgetProject.id = UUID.randomUUID()
        addBudgetProject(budgetProject)
    }

    fun add(budgetReceiver: BudgetReceiver) {
        budgetReceiver.id = UUID.randomUUID()
        addBudgetReceiver(budgetReceiver)
    }

    @Insert
    protected abstract fun addBudget(budget: Budget)

    @Update
    abstract fun update(budget: Budget)

    @Delete
    abstract fun remove(budget: Budget)

    @Insert
    protected abstract fun addBudgetCategory(budgetCategory: BudgetCategory)

    /**
     * Deletes every link between this budget and category, duplicates included; the other remove
     * methods behave the same for their tables.
     */
    @Query("DELETE FROM BudgetCategory WHERE BudgetBudgetID=:budgetId AND CategoryCategoryID=:categoryId")
    abstract fun removeCategory(budgetId: UUID, categoryId: UUID)

    @Insert
    protected abstract fun addBudgetAccount(budgetAccount: BudgetAccount)

    @Query("DELETE FROM BudgetAccount WHERE BudgetBudgetID=:budgetId AND AccountAccountID=:accountId")
    abstract fun removeAccount(budgetId: UUID, accountId: UUID)

    @Insert
    protected abstract fun addBudgetProject(budgetProject: BudgetProject)

    @Query("DELETE FROM BudgetProject WHERE BudgetBudgetID=:budgetId AND ProjectProjectID=:projectId")
    abstract fun removeProject(budgetId: UUID, projectId: UUID)

    @Insert
    protected abstract fun addBudgetReceiver(budgetReceiver: BudgetReceiver)

    @Query("DELETE FROM BudgetReceiver WHERE BudgetBudgetID=:budgetId AND ReceiverReceiverID=:receiverId")
    abstract fun removeReceiver(budgetId: UUID, receiverId: UUID)

    /**
     * A Flow that emits null while the budget does not exist.
     */
    @Transaction
    @Query("SELECT * FROM Budget WHERE BudgetID=:budgetId LIMIT 1")
    abstract fun getLive(budgetId: UUID): Flow<Budget?>

    /**
     * A one-shot read that returns null when the budget is absent.
     */
    @Query("SELECT * FROM Budget WHERE BudgetID=:budgetId LIMIT 1")
    abstract fun get(budgetId: UUID): Budget?

    @Query("SELECT * FROM Budget ORDER BY BudgetPeriodType DESC, StartsOn DESC")
    abstract fun getAll(): List<Budget>

    /**
     * Orders only by period type, unlike getAll, which also sorts within each period type by
     * StartsOn, newest first.
     */
    @Transaction
    @Query("SELECT * FROM Budget ORDER BY BudgetPeriodType DESC")
    abstract fun getAllObservable(): Flow<List<Budget>>

    /**
     * Uses an inner join, so only accounts that still exist are returned.
     */
    @Query("SELECT Account.* FROM BudgetAccount INNER JOIN Account ON (Account.AccountID=BudgetAccount.AccountAccountID) WHERE BudgetBudgetID=:budgetId")
    abstract fun getAccounts(budgetId: UUID): List<Account>

    @Query("SELECT Category.* FROM BudgetCategory INNER JOIN Category ON (Category.CategoryID=BudgetCategory.CategoryCategoryID) WHERE BudgetBudgetID=:budgetId")
    abstract fun getCategories(budgetId: UUID): List<Category>

    /**
     * A link stored with a NULL or empty project id finds no Project row, so it never appears
     * here.
     */
    @Query("SELECT Project.* FROM BudgetProject INNER JOIN Project ON (Project.ProjectID=BudgetProject.ProjectProjectID) WHERE BudgetProject.BudgetBudgetID=:budgetId")
    abstract fun getProjects(budgetId: UUID): List<Project>

    /**
     * Removes the links stored with a NULL or empty project id, the ones getProjects cannot
     * return.
     */
    @Query("DELETE FROM BudgetProject WHERE BudgetBudgetID=:budgetId AND (ProjectProjectID IS NULL OR ProjectProjectID = '')")
    abstract fun removeEmptyProject(budgetId: UUID)

    /**
     * The count is read as a Boolean: true when one or more such links exist, false at zero.
     */
    @Query("SELECT Count(1) FROM BudgetProject WHERE BudgetBudgetID=:budgetId AND (ProjectProjectID IS NULL OR ProjectProjectID = '') LIMIT 1")
    abstract fun hasNullProject(budgetId: UUID):Boolean

    /**
     * Works like removeEmptyProject, but for receiver links.
     */
    @Query("DELETE FROM BudgetReceiver WHERE BudgetBudgetID=:budgetId AND (ReceiverReceiverID IS NULL OR ReceiverReceiverID = '')")
    abstract fun removeEmptyReceiver(budgetId: UUID)

    @Query("SELECT Count(1) FROM BudgetReceiver WHERE BudgetBudgetID=:budgetId AND (ReceiverReceiverID IS NULL OR ReceiverReceiverID = '') LIMIT 1")
    abstract fun hasNullReceiver(budgetId: UUID):Boolean

    /**
     * Returns only receivers that have a matching row; links without one are reported by
     * hasNullReceiver.
     */
    @Query("SELECT Receiver.* FROM BudgetReceiver INNER JOIN Receiver ON (Receiver.ReceiverID=BudgetReceiver.ReceiverReceiverID) WHERE BudgetBudgetID=:budgetId")
    abstract fun getReceivers(budgetId: UUID): List<Receiver>
}
