// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): keeps the selection of a
// RecyclerView. A long press on an item selects it; while something is selected a tap toggles the item.
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

class SelectionTracker<K : Any> private constructor(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<in K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val predicate: SelectionPredicate<K>
) {
    val selection = Selection<K>()
    private val observers = ArrayList<SelectionObserver<K>>()

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    fun hasSelection(): Boolean = !selection.isEmpty()

    fun isSelected(key: K?): Boolean = selection.contains(key)

    fun select(key: K): Boolean = change(listOf(key), true)

    fun deselect(key: K): Boolean = change(listOf(key), false)

    fun setItemsSelected(keys: Iterable<K?>, selected: Boolean): Boolean = change(keys.filterNotNull(), selected)

    fun clearSelection(): Boolean {
        if (selection.isEmpty()) return false
        val keys = selection.keys.toList()
        selection.keys.clear()
        keys.forEach { itemChanged(it, false) }
        observers.toList().forEach { it.onSelectionChanged() }
        return true
    }

    private fun change(keys: List<K>, selected: Boolean): Boolean {
        var changed = false
        for (key in keys) {
            if (selection.contains(key) == selected || !predicate.canSetStateForKey(key, selected)) continue
            if (selected && !predicate.canSelectMultiple()) {
                selection.keys.toList().forEach { selection.keys.remove(it); itemChanged(it, false) }
            }
            if (selected) selection.keys.add(key) else selection.keys.remove(key)
            itemChanged(key, selected)
            changed = true
        }
        if (changed) observers.toList().forEach { it.onSelectionChanged() }
        return changed
    }

    private fun itemChanged(key: K, selected: Boolean) {
        val position = keyProvider.getPosition(key)
        val adapter = recyclerView.adapter
        if (adapter != null && position >= 0 && position < adapter.itemCount) {
            // Rows are redrawn here with no payload. The library's tracker passes
            // SelectionTracker.SELECTION_CHANGED_MARKER as the payload. An adapter that binds only
            // the selected state for that payload therefore gets a full rebind in this stub.
            if (recyclerView.isComputingLayout) recyclerView.post { adapter.notifyItemChanged(position) }
            else adapter.notifyItemChanged(position)
        }
        observers.toList().forEach { it.onItemStateChanged(key, selected) }
    }

    private fun onTouch(e: MotionEvent, longPress: Boolean) {
        val details = detailsLookup.getItemDetails(e) ?: return
        val key = details.getSelectionKey() ?: return
        val position = details.getPosition()
        if (position == RecyclerView.NO_POSITION) return
        if (longPress) {
            if (!isSelected(key) && predicate.canSetStateAtPosition(position, true)) select(key)
        } else if (hasSelection()) {
            val next = !isSelected(key)
            if (predicate.canSetStateAtPosition(position, next)) change(listOf(key), next)
        }
    }

    private fun install() {
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true
            override fun onLongPress(e: MotionEvent) = onTouch(e, true)
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onTouch(e, false)
                return false
            }
        })
        val listener = object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                return false
            }
        }
        // A tracker rebuilt for the same list replaces the previous one's touch handling.
        installed.put(recyclerView, listener)?.let { recyclerView.removeOnItemTouchListener(it) }
        recyclerView.addOnItemTouchListener(listener)
    }

    abstract class SelectionPredicate<K : Any> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean
        abstract fun canSelectMultiple(): Boolean
    }

    abstract class SelectionObserver<K : Any> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}
        open fun onSelectionChanged() {}
    }

    /**
     * Here the selection id and the storage strategy are stored but never read, so nothing saves
     * or restores the selection. The library's tracker uses them to save the selection into
     * instance state and restore it from there.
     */
    class Builder<K : Any>(
        @Suppress("unused") private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<in K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        @Suppress("unused") private val storage: StorageStrategy<K>
    ) {
        private var predicate: SelectionPredicate<K> = object : SelectionPredicate<K>() {
            override fun canSetStateForKey(key: K, nextState: Boolean) = true
            override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
            override fun canSelectMultiple() = true
        }

        fun withSelectionPredicate(predicate: SelectionPredicate<K>): Builder<K> = apply { this.predicate = predicate }

        fun build(): SelectionTracker<K> =
            SelectionTracker(recyclerView, keyProvider, detailsLookup, predicate).also { it.install() }
    }

    private companion object {
        val installed = WeakHashMap<RecyclerView, RecyclerView.OnItemTouchListener>()
    }
}
