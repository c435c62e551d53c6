/*
 * Room entity for the categories table, holding income or expense categories arranged in a tree
 * through parentId. The constructors that take a parent build fullName from the parent's path.
 * Equality and hashing use only id, so two instances with the same id are equal whatever their
 * other fields hold.
 */
package ru.sylevex.moneywallet.models

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID
import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity(tableName = "categories", indices = [Index("id")])
data class Category(@PrimaryKey(autoGenerate = false) var id: UUID = emptyGuid(),
                    @NonNull
                    var name: String = "",
                    //false - расходы, true - доходы
                    var isIncome: Boolean = false,
                    var description: String? = null,
                    var fullName: String? = null,
                    var parentId: UUID? = null) : SyncModel() {
    /**
     * Starts from the no-argument defaults and then takes the parent's id. With a parent fullName
     * of Food and the name Cafe, fullName becomes Food:Cafe; with no parent it is just the name.
     */
    constructor(name: String, income: Boolean, parent: Category?) : this() {
        this.name = name
        this.isIncome = income
        this.parentId = parent?.id
        this.fullName = if (parent != null) parent.fullName + ":" + name else name
    }

    /**
     * The shorter constructors default to an expense category with no parent.
     */
    constructor(name: String, income: Boolean) : this(name, income, null)
    constructor(name: String) : this(name, false, null)
    constructor(name: String, parent: Category?) : this(name, false, parent)

    override fun equals(other: Any?): Boolean {

        if (super.equals(other)) {
            return true
        }
        // For null or any object that is not a Category, the right side is null, so the result is
        // false.
        return id == (other as? Category)?.id
    }

    /**
     * Hashes on id alone, which matches equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Category(id=$id, name=$name, isIncome=$isIncome, description=$description, fullName=$fullName, parentId=$parentId)"
    }

}
