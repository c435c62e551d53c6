/*
 * Room data access for accounts, account groups and the pairs that link them, plus balance sums
 * computed from the Transaction table. Public add methods give the entity a fresh random UUID and
 * then call a protected @Insert, so inserts never use an id chosen by the caller. Update and
 * delete go straight to Room, which matches rows by primary key. Reads come either as one-shot
 * values or as Flows that Room re-emits when the queried tables change.
 */
package ru.sylevex.moneywallet.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import java.math.BigDecimal
import java.util.UUID

import kotlinx.coroutines.flow.Flow

import ru.sylevex.moneywallet.dao.pojo.AccountGroupDetails
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountGroupPair
import ru.sylevex.moneywallet.models.AccountsGroup

@Dao
abstract class AccountDao {

    /**
     * Overwrites any id already set, so after the call the caller's object holds the new key; the
     * same holds for the group and pair overloads.
     */
    fun add(account: Account) {
        account.id = UUID.randomUUID()
        addAccount(account)
    }

    /**
     * Protected so that inserts only happen through add, which sets the id first.
     */
    @Insert
    protected abstract fun addAccount(account: Account)

    fun add(group: AccountsGroup) {
        group.id = UUID.randomUUID()
        addGroup(group)
    }

    @Insert
    protected abstract fun addGroup(group: AccountsGroup)

    @Update
    abstract fun update(account: Account)

    @Delete
    abstract fun remove(account: Account)

    @Update
    abstract fun update(group: AccountsGroup)

    @Delete
    abstract fun remove(group: AccountsGroup)

    fun add(pair: AccountGroupPair) {
        pair.id = UUID.randomUUID()
        addPair(pair)
    }

    @Insert
    protected abstract fun addPair(pair: AccountGroupPair)

    @Delete
    abstract fun remove(pair: AccountGroupPair)

    @Query("SELECT * FROM Account WHERE AccountID = :id LIMIT 1")
    abstract operator fun get(id: UUID): Account

    @Query("SELECT * FROM  Account")
    abstract fun getAll(): Flow<List<Account>>

    /**
     * Room maps the single row to true and an empty table to false.
     */
    @Query("SELECT 1 FROM Account LIMIT 1")
    abstract fun hasItems(): Boolean

    /**
     * The argument is the LIKE pattern as given, so the caller supplies any % wildcards; results
     * are in Name order.
     */
    @Query("SELECT * FROM Account WHERE Name LIKE :query ORDER BY Name")
    abstract fun query(query: String): Flow<List<Account>>

    /**
     * The LEFT JOIN keeps accounts whose currency row is missing, and only Account columns are
     * selected.
     */
    @Query("SELECT Account.* FROM Account LEFT JOIN Currency ON Account.CurrencyCurrencyID=Currency.CurrencyID")
    abstract fun getAllWithCurrency(): Flow<List<AccountWithCurrency>>

    @Query("SELECT * FROM Account WHERE CurrencyCurrencyID = :currencyId")
    abstract fun getAccountsWithCurrency(currencyId: UUID): List<Account>

    @Query("SELECT * FROM AccountsGroup WHERE AccountsGroupID=:id")
    abstract fun getGroup(id: UUID): AccountsGroup?
    @Query("SELECT * FROM AccountsGroup ORDER BY Name ASC")
    abstract fun getGroups(): Flow<List<AccountsGroup>>

    /**
     * Lists only groups that hold at least one account with Considered = 1; DISTINCT collapses the
     * one row per account that the join yields.
     */
    @Query("SELECT DISTINCT AccountsGroupID, AccountsGroup.Name FROM AccountsGroup INNER JOIN Account ON Account.AccountGroupAccountGroupID = AccountsGroup.AccountsGroupID WHERE Account.Considered = 1 ORDER BY AccountsGroup.Name ASC")
    abstract fun getGroupsWithDetails(): Flow<List<AccountGroupDetails>>

    /**
     * Adds amounts where the account receives and subtracts amounts where it sends, counting
     * checked transactions only: receiving 100 and sending 30 gives 70. A row naming the account
     * as both receiver and sender counts as +amount, because the CASE tests the receiver first.
     * With no matching rows, ifnull gives 0.
     */
    @Query("SELECT ifnull(sum(CASE WHEN t.ReceiverAccountAccountID=:accountId THEN t.Amount ELSE -t.Amount END),0)  from `Transaction` t WHERE (ReceiverAccountAccountID=:accountId OR SenderAccountAccountID=:accountId) AND CheckState = 'checked'")
    abstract fun getBalance(accountId: UUID): BigDecimal

    @Query("SELECT Account.* FROM Account INNER JOIN AccountsGroup ON AccountsGroup.AccountsGroupID = Account.AccountGroupAccountGroupID WHERE AccountsGroup.AccountsGroupID = :groupId")
    abstract fun getGroupAccounts(groupId: UUID): List<Account>

    @Query("DELETE FROM AccountGroupPair WHERE AccountGroupPairAccountID = :groupId")
    abstract fun clearGroup(groupId: UUID)

    /**
     * Same sign rule as getBalance, and with no matching rows ifnull turns the NULL sum into 0.
     */
    @Query("SELECT ifnull(SUM(CASE WHEN t.ReceiverAccountAccountID=:accountId THEN t.Amount ELSE -t.Amount END),0) FROM (SELECT Amount, ReceiverAccountAccountID, SenderAccountAccountID FROM `Transaction` WHERE CheckState = 'checked') as t WHERE ReceiverAccountAccountID=:accountId OR SenderAccountAccountID=:accountId")
    abstract fun getConfirmedBalance(accountId: UUID): Flow<BigDecimal>

    /**
     * Returns the first account in Name order, or null when there are no accounts.
     */
    @Query("SELECT * FROM Account ORDER BY Name LIMIT 1")
    abstract fun first(): Account?

    @Query("SELECT * from Account WHERE Considered = 1")
    abstract fun all(): List<Account>

    /**
     * Only the columns are lower-cased, so the caller must pass name already in lower case.
     * Description is compared only when it is not empty.
     */
    @Query("SELECT * FROM Account WHERE lower(Name) = :name OR (Description != '' AND lower(Description) = :name) LIMIT 1")
    abstract fun find(name: String?): Account?

    @Query("SELECT `Considered` FROM `Account` WHERE AccountID = :accountId")
    abstract fun isConsidered(accountId: UUID): Boolean

    /**
     * Returns the other accounts that share at least one transaction with the given account, as
     * sender or receiver. The account itself is excluded, and GROUP BY lists each id once.
     */
    @Query("SELECT AccountID FROM Account INNER JOIN `Transaction` ON (`Transaction`.SenderAccountAccountID = AccountID OR `Transaction`.ReceiverAccountAccountID = AccountID) WHERE (`Transaction`.SenderAccountAccountID = :accountId OR `Transaction`.ReceiverAccountAccountID = :accountId) AND AccountID != :accountId GROUP BY AccountID")
    abstract fun getRelatedAccounts(accountId: UUID): List<UUID>

    /**
     * Emits null while no account has this id, including after the account is deleted.
     */
    @Transaction
    @Query("SELECT * FROM Account WHERE AccountID=:id LIMIT 1")
    abstract fun getLive(id: UUID): Flow<Account?>

}
