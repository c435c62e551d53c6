/*
 * Holds the transaction filter mode chosen for the transactions list, starting at None.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

class TransactionsListViewModel @Inject constructor() : ViewModel() {

    private val mFilterLiveData = MutableLiveData<TransactionFilterModeEnum>()

    init {
        // Set with value so observers get None immediately; later changes go through postValue,
        // and of several quick posts only the last may be delivered.
        mFilterLiveData.value = TransactionFilterModeEnum.None
    }

    fun setFilter(value: TransactionFilterModeEnum){
        mFilterLiveData.postValue(value)
    }

    fun filter(): LiveData<TransactionFilterModeEnum>{
        return mFilterLiveData
    }

}
