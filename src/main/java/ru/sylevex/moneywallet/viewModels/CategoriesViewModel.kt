/*
 * Presents categories from the database both as a flat list and as a depth-first tree where each
 * name is indented by its depth. It also keeps the stored full names of descendants in step when a
 * category is renamed or removed. Both lists are derived LiveData, so they recompute whenever the
 * DAO query emits. Each update or delete reads the stored row first, rewrites subcategory full
 * names through the DAO, then publishes a data-change notification.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import javax.inject.Inject
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class CategoriesViewModel : ViewModel {
    private val mDatabase : MoneyWalletDatabase
    private val mCategories : LiveData<MutableList<Category>>
    private val mCategoriesTree : LiveData<MutableList<Category>>
    private val eventBus: EventBus

    @Inject
    constructor(mDatabase: MoneyWalletDatabase, eventBus: EventBus) {
        this.mDatabase = mDatabase
        this.eventBus = eventBus
        // Copies into a mutable list; the tree builder removes items from its own copy.
        mCategories = Transformations.map(mDatabase.categoryDao.getAll()) { it.toMutableList() }
        mCategoriesTree = Transformations.map(mCategories) {
            val categories = it.toMutableList()
            val categoriesTree = mutableListOf<Category>()
            var i = 0
            while (i < categories.size) {
                // Categories whose parentId matches no row in the list never become roots or
                // children, so they are left out of the tree.
                if (categories[i].parentId == null) {
                    val category = categories[i]
                    // The scan restarts from 0, because the descendants removed with this root
                    // may sit before position i and shift a later root below it.
                    categories.remove(category)
                    fillCategories(categories, categoriesTree, category, 0)
                    i = 0
                } else {
                    ++i
                }
            }
            categoriesTree
        }
    }

    private fun fillCategories(source: MutableList<Category>, desc: MutableList<Category>, parent: Category, level: Int) {
        // The indent is five spaces per level, so a grandchild at level 2 gets ten.
        val spaces = CharArray(level * 5)
        spaces.fill(' ')
        // A copy is added so the indentation never touches the Category objects shared with the
        // flat list.
        val category = Category(String(spaces) + parent.name, parent.isIncome)
        category.id = parent.id
        category.parentId = parent.parentId
        category.fullName = parent.fullName
        desc.add(category)
        var i = 0
        while (i < source.size) {
            if (source[i].parentId == parent.id) {
                val child = source[i]
                // Children are emitted right after their parent, giving depth-first order;
                // removing each one before recursing keeps it from being placed twice.
                source.remove(child)
                fillCategories(source, desc, child, level + 1)
                i = 0
            } else {
                ++i
            }
        }
    }

    fun categoriesTree(): LiveData<MutableList<Category>> {
        return mCategoriesTree
    }

    fun categories(): LiveData<MutableList<Category>> {
        return mCategories
    }

    fun update(category: Category) {
        val oldCategory = mDatabase.categoryDao.get(category.id)
        mDatabase.categoryDao.update(category)
        // Reading the old row before updating lets a rename be detected, and the !! throws if no
        // row has this id. Only a name change rewrites descendants' full names, which are built
        // from the passed category's fullName.
        if (oldCategory!!.name != category.name) {
            updateFullNameOnDelete(category, null)
        }
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Category", category))
    }

    fun delete(category: Category) {
        val oldCategory = mDatabase.categoryDao.get(category.id) ?: return
        // Full names are rewritten while the row still exists, because subcategories are found by
        // its id. Children take the prefix of the deleted category's parent: under parent "Home",
        // deleting "Home:Rent" with child "Water" gives "Home:Water". For a root, the deleted
        // category's own fullName stays the prefix.
        updateFullNameOnDelete(oldCategory, if (oldCategory.parentId == null) null else mDatabase.categoryDao.get(oldCategory.parentId!!))
        mDatabase.categoryDao.delete(oldCategory)
        // The notification carries the passed category, not the stored row.
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Category", category))
    }

    private fun updateFullNameOnDelete(category: Category, parentCategory: Category?) {
        val categoryDao = mDatabase.categoryDao
        val subCategories = categoryDao.getSubcategories(category.id)
        for (subCategory in subCategories) {
            // Below the first level each subcategory is passed as its own parent, so its freshly
            // written fullName prefixes its children: "Home:Rent:Water", then
            // "Home:Rent:Water:Hot".
            subCategory.fullName = (parentCategory?.fullName ?: category.fullName) + ":" + subCategory.name
            mDatabase.categoryDao.update(subCategory)
            updateFullNameOnDelete(subCategory, subCategory)
        }
    }
}
