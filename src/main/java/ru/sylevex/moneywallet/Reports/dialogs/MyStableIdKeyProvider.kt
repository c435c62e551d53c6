/*
 * Maps selection keys to positions through the adapter's stable item ids; getKey returns null
 * without an adapter, and getPosition returns NO_POSITION when no view holder currently has that
 * id.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

class MyStableIdKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<Any?>(SCOPE_MAPPED) {
    override fun getKey(position: Int): Any? {
        return recyclerView.adapter?.getItemId(position)
    }

    override fun getPosition(key: Any): Int {
        return getPosition((key as Number).toLong())
    }

    fun getPosition(key: Long): Int {
        val viewHolder = recyclerView.findViewHolderForItemId(key)
        return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
    }
}
