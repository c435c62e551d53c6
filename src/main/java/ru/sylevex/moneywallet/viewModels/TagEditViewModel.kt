/*
 * Holds one tag under edit: edit() loads a stored tag or starts a new one, setTagName() changes
 * its name, and save() adds or updates it through the tag DAO. tag is lateinit, so edit() must run
 * before setTagName() or save(). tagData and canSave are set with postValue, so observers receive
 * them asynchronously on the main thread; canSave is recomputed after each edit() and name change.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.UUID

import javax.inject.Inject

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class TagEditViewModel @Inject constructor(
    private val database: MoneyWalletDatabase,
    private val eventBus: EventBus
) : ViewModel() {

    private lateinit var tag: Tag

    private val _tagData = MutableLiveData<Tag>()
    val tagData: LiveData<Tag>
        get() = _tagData

    private val _canSave = MutableLiveData<Boolean>()
    val canSave: LiveData<Boolean>
        get() = _canSave

    fun edit(id: UUID? = null) {
        id?.let {
            // An id the DAO does not find falls back to a new Tag, the same as a null id.
            tag = database.tagDao.get(it) ?: Tag()
        }

        if (id == null) {
            tag = Tag()
        }

        _tagData.postValue(tag)
        raiseCanSave()
    }

    fun setTagName(value: String){
        tag.name = value
        raiseCanSave()
    }

    fun save(): Boolean {
        // A blank name is refused without writing or publishing, whatever canSave last reported.
        if (tag.name.isBlank())
            return false

        // A tag whose id the isEmpty helper reports as empty is inserted; any other is updated.
        if (tag.id.isEmpty()) database.tagDao.add(tag)
        else database.tagDao.update(tag)

        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Tag", tag))
        return true
    }

    private fun raiseCanSave(){
        // A new tag only needs a non-blank name; a stored tag also needs hasTag to be false for
        // its current name, so renaming it to a name the DAO already holds turns saving off. Each
        // call queries the DAO.
        _canSave.postValue(
            (tag.id.isEmpty() && tag.name.isNotBlank())
                    ||
                    (tag.id.isNotEmpty() && tag.name.isNotBlank() && !database.tagDao.hasTag(tag.name))
        )
    }
}
