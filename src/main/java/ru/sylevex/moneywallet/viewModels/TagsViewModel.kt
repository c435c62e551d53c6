/*
 * Groups the tags observed from the tag DAO by the first character of each name and exposes the
 * grouping as LiveData, rebuilt on every emission of the flow.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import javax.inject.Inject

import kotlinx.coroutines.flow.map

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Tag

class TagsViewModel @Inject constructor(database: MoneyWalletDatabase) : ViewModel() {
    // Tags grouped by their first letter; names not starting with a letter go under "#"
    val tags: LiveData<Map<String, List<Tag>>> = database.tagDao.observeAll().map<List<Tag>, Map<String, List<Tag>>> { tags ->
        val result = mutableMapOf<String, MutableList<Tag>>()

        for (tag in tags) {
            // An empty name makes first() throw. Letters keep their case, so "a" and "A" form
            // separate groups.
            val key = if (tag.name.first().isLetter()) {
                tag.name.first().toString()
            } else {
                "#"
            }

            // mutableMapOf keeps keys in insertion order, and each group keeps the DAO's order of
            // tags.
            result.getOrPut(key, { mutableListOf() }).add(tag)
        }

        result
    }.asLiveData()
}
