/*
 * Room result type that loads an AccountsGroup plus its Account rows through the AccountGroupPair
 * junction: AccountsGroupID matches ParentGroupAccountsGroupID, and each pair's AccountAccountID
 * selects an Account by AccountID.
 */
package ru.sylevex.moneywallet.dao.pojo

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountGroupPair
import ru.sylevex.moneywallet.models.AccountsGroup

class AccountGroupDetails {
    @Embedded lateinit var accountsGroup: AccountsGroup

    @Relation(parentColumn = "AccountsGroupID", entityColumn = "AccountID",
            associateBy = Junction(value = AccountGroupPair::class, parentColumn = "ParentGroupAccountsGroupID",
                    entityColumn = "AccountAccountID")) lateinit var accounts: List<Account>
}
