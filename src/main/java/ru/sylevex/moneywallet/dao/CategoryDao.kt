/*
 * Room data access for categories. It includes recursive queries over the parent–child tree formed
 * by ParentCategoryID and a usage ranking built from recent transactions and splits. add assigns a
 * random UUID before the protected insert. Most reads are plain Name-ordered lists, returned as
 * LiveData, Flow or one-shot lists. The ranking is built as raw SQL and run through query, whose
 * observedEntities names Category.
 */
package ru.sylevex.moneywallet.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import java.util.Calendar
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.DateTypeConverter

@Dao
abstract class CategoryDao {

    fun add(category: Category) {
        category.id = UUID.randomUUID()
        addCategory(category)
    }

    @Insert
    protected abstract fun addCategory(category: Category)

    @Update
    abstract fun update(category: Category)

    @Delete
    abstract fun delete(category: Category)

    @Query("SELECT * FROM Category WHERE CategoryID=:id")
    abstract operator fun get(id: UUID): Category?

    @Query("WITH RECURSIVE SUBCATEGORIES(id, level) AS (\n" +
            "    SELECT CategoryID, 1 FROM Category WHERE ParentCategoryID=:categoryId\n" +
            "    UNION\n" +
            "    SELECT CategoryID, level+1 FROM Category JOIN SUBCATEGORIES ON ParentCategoryID=SUBCATEGORIES.id\n" +
            ")\n" +
            "\n" +
            "select MAX(level) from SUBCATEGORIES;")
    /**
     * The CTE walks down from categoryId: direct children get level 1, their children level 2, and
     * so on. The result is the deepest level reached, so a category with children and
     * grandchildren gives 2. UNION drops repeated (id, level) rows.
     */
    abstract fun getLevel(categoryId: UUID):Int

    /**
     * Runs any SQL that returns Category rows; getTopFrequentCategories uses it.
     */
    @RawQuery(observedEntities = [Category::class])
    abstract fun query(query:SupportSQLiteQuery):List<Category>

    @Query("SELECT * FROM `Category` ORDER BY Name")
    abstract fun getAll(): LiveData<List<Category>>

    @Query("WITH RECURSIVE SUBCATEGORIES(id, level) AS (\n" +
            "    SELECT CategoryID, 1 FROM Category WHERE ParentCategoryID=:categoryId\n" +
            "    UNION\n" +
            "    SELECT CategoryID, level+1 FROM Category JOIN SUBCATEGORIES ON ParentCategoryID=SUBCATEGORIES.id\n" +
            ")\n" +
            "\n" +
            "SELECT Category.* FROM SUBCATEGORIES left join Category on category.CategoryID = id WHERE level = 1")
    /**
     * Uses the same recursive walk as getLevel but keeps only level 1, so the result is the direct
     * children only.
     */
    abstract fun getSubcategories(categoryId:UUID):List<Category>

    /**
     * The pattern is used as given for LIKE, and at most 10 matches are returned.
     */
    @Query("SELECT * FROM `Category` WHERE `Category`.Name LIKE :query ORDER BY Name LIMIT 10")
    abstract fun getAll(query: String): LiveData<List<Category>>

    fun getTopFrequentCategories(topLimit:Int): List<Category>{
        // One branch counts transactions per category and the other counts splits per category,
        // each limited to transactions dated after the cutoff. The counts are combined with UNION
        // ALL and summed per category, then Category is joined and the topLimit highest are kept.
        // A category used on 3 transactions and 2 splits scores 5. topLimit is written into the
        // SQL text rather than bound as a parameter.
        val sql = "SELECT Category.* FROM (SELECT category, SUM(count) AS count FROM (SELECT CategoryCategoryID AS category, COUNT() AS count FROM `Transaction` WHERE (Date > ?) AND (NOT category IS NULL) GROUP BY category " +
                "UNION ALL " +
                "SELECT Split.CategoryCategoryID AS category, COUNT() AS count FROM Split INNER JOIN `Transaction` ON (`Transaction`.TransactionID=Split.ParentTransactionTransactionID) AND (`Transaction`.Date > ?) WHERE (NOT category IS NULL) GROUP BY category ) GROUP BY category ORDER BY count DESC ) " +
                "INNER JOIN Category ON Category.CategoryID=category " +
                "ORDER BY count DESC " +
                "LIMIT $topLimit"
        val from = Calendar.getInstance(Locale.getDefault())
        // The cutoff is 90 days before the current time, using a calendar for the default locale.
        from.add(Calendar.DAY_OF_MONTH, -90)

        // The same date is bound twice because the SQL has two ? placeholders, one per branch;
        // each copy goes through DateTypeConverter.toString before binding.
        val categories = query(SimpleSQLiteQuery(
                sql,
                arrayOf<Any>(
                        DateTypeConverter.toString(from.time),
                        DateTypeConverter.toString(from.time))))

        return categories
    }

    /**
     * Defaults to the top five categories.
     */
    fun getTopFrequentCategories(): List<Category> {
        return getTopFrequentCategories(5)
    }

    @Query("SELECT * from `Category` ORDER BY Name")
    abstract fun getAllFlow(): Flow<List<Category>>

    /**
     * Type is matched against the literal 'income'; allExpense below matches 'expense'.
     */
    @Query("SELECT * FROM `Category` WHERE `Category`.Type = 'income' ORDER BY Name")
    abstract fun allIncome(): List<Category>

    @Query("SELECT * FROM `Category` WHERE `Category`.Type = 'expense' ORDER BY Name")
    abstract fun allExpense(): List<Category>

    @Query("SELECT * FROM `Category` ORDER BY Name")
    abstract fun all(): List<Category>

    /**
     * Returns true when any category exists and false on an empty table.
     */
    @Query("SELECT 1 FROM Category LIMIT 1")
    abstract fun hasItems(): Boolean

    /**
     * A case-insensitive equality test on Title. The overloads that follow add a parent filter,
     * and find instead matches any Title containing name, using instr.
     */
    @Query("SELECT * FROM Category WHERE lower(Title) = lower(:name)")
    abstract fun findExact(name: String): Category?

    @Query("SELECT * FROM Category where lower(Title) = lower(:name) and ParentCategoryID = :parentId")
    abstract fun findExact(name: String, parentId: UUID): Category?

    @Query("SELECT * FROM Category where instr(lower(Title), lower(:name)) > 0 ORDER BY lower(Title) LIMIT 1")
    abstract fun find(name: String): Category?

    @Query("SELECT * FROM Category where instr(lower(Title), lower(:name)) > 0 and ParentCategoryID = :parentId ORDER BY Title LIMIT 1")
    abstract fun find(name: String, parentId: UUID): Category?
}
