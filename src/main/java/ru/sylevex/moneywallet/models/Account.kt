/*
 * Describes an account as a Room table row whose amount goes into `balance` and whose currency is
 * referenced by `currencyId`. Equality and hashing rest on `id` together with a few content
 * fields, so matching `Account` values across sync or lists depends on those fields.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity
data class Account(
    @PrimaryKey @ColumnInfo(name = "id") var id: UUID = emptyGuid(),
    @ColumnInfo(name = "name") var name: String = "",
    @ColumnInfo(name = "account_type") var type: AccountType = AccountType.Cash,
    @ColumnInfo(name = "currency_id") var currencyId: UUID = emptyGuid(),
    @ColumnInfo(name = "description") var description: String? = null,
    @ColumnInfo(name = "is_open") var isOpen: Boolean = true,
    @ColumnInfo(name = "image") var image: ByteArray? = null,
    @ColumnInfo(name = "additional_info") var additionalInfo: String? = null,
    @ColumnInfo(name = "balance") var balance: BigDecimal? = null,
    @ColumnInfo(name = "consider_balance") var isConsiderBalance: Boolean = true
) : SyncModel() {

    /**
     * Every field not passed in keeps its default, so `id` stays at `emptyGuid()` until the caller
     * sets it.
     */
    constructor(name: String, type: AccountType, currency: Currency)
            : this(name = name, type = type, currencyId = currency.id)

    /**
     * A null `image` and an empty array both count as no image.
     */
    fun hasImage(): Boolean = image?.isNotEmpty() == true

    companion object {
        const val CREDIT_LIMIT_INFO: String = "CreditLimit"
        const val INTEREST_RATE_INFO: String = "InterestRate"
        const val OVERDRAFT_INFO: String = "Overdraft"
    }

    /**
     * Only `id`, `name`, `description` and `balance` are compared, so two accounts that differ
     * only in `type` or `isOpen` are equal. `BigDecimal` equality checks scale, so a balance of
     * 1.0 does not equal 1.00.
     */
    override fun equals(other: Any?): Boolean {
        if (super.equals(other)) return true
        val account = other as? Account
        // If `other` is not an `Account`, the safe cast gives null and the non-null `id` never
        // matches.
        return id == account?.id && name == account?.name
                && description == account?.description && balance == account?.balance
    }

    /**
     * This is consistent with `equals`, since equal accounts always share an `id`.
     */
    override fun hashCode(): Int = id.hashCode()
}
