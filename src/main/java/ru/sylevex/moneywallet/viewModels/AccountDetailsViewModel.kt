/*
 * Holds the transaction filter mode for an account details screen as LiveData, starting at None.
 * setFilter posts a new mode, and filter() hands the same holder back as read-only LiveData for
 * observers.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

class AccountDetailsViewModel @Inject constructor(
    private val mDatabase: MoneyWalletDatabase
    ): ViewModel() {

        private val mFilterLiveData: MutableLiveData<TransactionFilterModeEnum> = MutableLiveData<TransactionFilterModeEnum>()
        private var mAccount: Account? = null
        private var mLifecycleOwner: LifecycleOwner? = null
        private val mTitleData = MutableLiveData<String>()
        private val mBalanceTextData = MutableLiveData<String>()

        init {
            mFilterLiveData.value = TransactionFilterModeEnum.None
        }

        fun setAccountId(accountId: UUID) {

        }

        fun setFilter(value: TransactionFilterModeEnum) {
            // postValue can be called from any thread; the mode reaches observers later on the
            // main thread, and only the last of several quick posts is delivered.
            mFilterLiveData.postValue(value)
        }

        fun filter() = mFilterLiveData as LiveData<TransactionFilterModeEnum>


}
