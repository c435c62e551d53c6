/*
 * Edits an accounts group and its member list. setGroupId loads the group and its members, or a
 * blank group, and posts both to LiveData. addAccount, deleteAccount and raiseName change the
 * in-memory state and set the mChanged flag. save writes the group, replaces all of its membership
 * pairs and publishes a change event, but only when mChanged is set.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountGroupPair
import ru.sylevex.moneywallet.models.AccountsGroup
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class AccountGroupEditViewModel @Inject constructor(
    private val mDatabase: MoneyWalletDatabase,
    private val eventBus: EventBus
): ViewModel() {
    /**
     * Set by addAccount, deleteAccount and raiseName; cleared by setGroupId, save and
     * discardChanges.
     */
    private var mChanged: Boolean = false
    private var mGroup: AccountsGroup? = null
    private var mAccounts: MutableList<Account>? = null
    private val mNameData: MutableLiveData<String> = MutableLiveData()
    private val mAccountsData: MutableLiveData<MutableList<Account>?> = MutableLiveData()

    fun setGroupId(id: UUID) {
        // The same group id keeps the current in-memory edits and only clears the flag.
        if (mGroup !== null && mGroup!!.id == id) {
            mChanged = false
            return
        }

        if (id.isNotEmpty()) {
            mGroup = mDatabase.accountDao.getGroup(id)
            mAccounts = mDatabase.accountDao.getGroupAccounts(id).toMutableList()
        } else {
            mGroup = null
        }

        // An empty id, or an id with no stored group, leads to a new group with an empty list.
        if (mGroup == null) {
            mGroup = AccountsGroup()
            mAccounts = ArrayList()
        }
        raiseName(mGroup!!.name)
        raiseAccount(mAccounts)
        // Cleared here because raiseName may have set it while the group was being loaded.
        mChanged = false
    }

    fun addAccount(account: Account?) {
        if (account == null)
            return

        // Before setGroupId the list is null, so nothing is added; duplicates are not checked.
        val added = mAccounts?.add(account) ?: false
        mChanged = mChanged or added

        if (added) {
            raiseAccount(mAccounts)
        }
    }

    fun deleteAccount(account: Account?) {
        if (account == null)
            return

        // Matches by id and removes only the first match.
        for (i in mAccounts!!) {
            if (i.id != account.id)
                continue

            mChanged = true
            mAccounts?.remove(i)
            break
        }

        // mChanged may already be true from earlier edits, in which case the list is posted even
        // when nothing was removed.
        if (mChanged) {
            raiseAccount(mAccounts)
        }
    }

    fun save() {
        if (mChanged && mGroup != null) {
            val dao = mDatabase.accountDao
            mGroup!!.name = mNameData.value!!
            if (mGroup!!.id.isNotEmpty()) {
                // Обновляем существующую
                dao.update(mGroup!!)
            } else {
                dao.add(mGroup!!)
            }
            // Membership is replaced wholesale: all pairs are cleared, then one pair is added for
            // each account in the list.
            dao.clearGroup(mGroup!!.id)
            if (mAccounts !== null) {
                for (acc in mAccounts!!) {
                    dao.add(AccountGroupPair(mGroup!!.id, acc.id))
                }
            }
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("AccountsGroup", mGroup)
            )
        }
        // Cleared even when nothing was saved.
        mChanged = false
    }

    fun name() = mNameData as LiveData<String>

    fun accounts() = mAccountsData as LiveData<List<Account>?>

    fun hadChanged() = mChanged

    fun discardChanges() {
        this.mChanged = false
    }

    fun raiseName(value: String?) {
        // This compares against the current LiveData value, which lags behind pending posts; null
        // and "" count as equal, so neither marks a change.
        mChanged = mChanged or ((mNameData.value ?: "").compareTo(value ?: "") != 0)
        mNameData.postValue(value ?: "")
    }

    private fun raiseAccount(accounts: MutableList<Account>?) {
        // Posts a copy, so observers never hold the list that add and delete modify.
        mAccountsData.postValue(accounts?.toMutableList())
    }
}
