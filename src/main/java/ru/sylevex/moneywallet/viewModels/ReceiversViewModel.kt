/*
 * Exposes all stored receivers through the receiver DAO's LiveData and adds or deletes receivers
 * through the same DAO, publishing a DataChangeNotification on the event bus after each write.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import javax.inject.Inject

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class ReceiversViewModel @Inject constructor(
    private val mDatabase: MoneyWalletDatabase,
    private val eventBus: EventBus
) : ViewModel() {

    private val mReceivers: LiveData<List<Receiver>> = mDatabase.receiverDao.getAll()

    fun receivers(): LiveData<List<Receiver>> {
        return mReceivers
    }

    fun add(name: String?) {
        // The nullable name is asserted non-null, so a null name throws before anything is written
        // or published.
        val r = Receiver(name!!)
        mDatabase.receiverDao.add(r)
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Receiver", r))
    }

    fun delete(receiver: Receiver?) {
        // Likewise a null receiver throws here, before any delete or notification.
        mDatabase.receiverDao.delete(receiver!!)
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Receiver", receiver))
    }
}
