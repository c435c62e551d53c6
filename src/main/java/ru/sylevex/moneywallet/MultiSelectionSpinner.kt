/*
 * Turns a spinner into a multi-select field. Its adapter holds one text entry, the comma-joined
 * names of ticked items, and a click opens a dialog of check boxes instead of the dropdown.
 * setItems replaces the list with all items unticked, and setSelection ticks items by name. Each
 * tick in the dialog updates the text and then calls the listener.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner

/** A spinner showing the chosen items; a tap opens a list where several can be ticked. */
class MultiSelectionSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSpinner(context, attrs) {

    class Item(val name: String, var selected: Boolean = false)

    private var items: List<Item> = emptyList()
    private var listener: (() -> Unit)? = null
    private val display = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mutableListOf(""))

    init {
        adapter = display
    }

    val selectedItems: List<Item> get() = items.filter { it.selected }

    fun setItems(names: List<String>) {
        items = names.map { Item(it) }
        refresh()
    }

    fun setSelection(names: List<String>) {
        // Items whose name is in names are ticked and all others unticked. Names with no matching
        // item are ignored, and neither this method nor setItems calls the listener.
        items.forEach { it.selected = it.name in names }
        refresh()
    }

    /** Called after each tick or untick. */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        AlertDialog.Builder(context)
            .setMultiChoiceItems(items.map { it.name }.toTypedArray(), items.map { it.selected }.toBooleanArray()) { _, which, isChecked ->
                items[which].selected = isChecked
                // Refreshing before the listener runs lets the callback read selectedItems with
                // the change already applied.
                refresh()
                listener?.invoke()
            }
            .setPositiveButton(android.R.string.ok, null)
            .show()
        return true
    }

    private fun refresh() {
        display.clear()
        // For example, ticking Food and Rent shows the text Food, Rent.
        display.add(selectedItems.joinToString(", ") { it.name })
    }
}
