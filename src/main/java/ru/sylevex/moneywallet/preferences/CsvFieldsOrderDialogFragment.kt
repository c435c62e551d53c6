/*
 * Lets the user choose which export fields are enabled and drag them into the order used for CSV
 * export. The adapter loads the saved field-to-enabled map once, keeps a separate list of fields
 * in display order, and updates both as rows are toggled or dragged. Pressing OK walks the list in
 * its current order and rebuilds an insertion-ordered map that ExportField.setFieldsOrder stores;
 * Cancel leaves the saved order untouched.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dataExport.ExportField
import ru.sylevex.moneywallet.databinding.DialogCsvFieldsReoderBinding
import ru.sylevex.moneywallet.helpers.TouchHelper

class CsvFieldsOrderDialogFragment : DialogFragment() {

    /**
     * Created in onCreateDialog and read again by saveOrder when the positive button is pressed.
     */
    private var adapter: FieldsAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val binding = DialogCsvFieldsReoderBinding.inflate(layoutInflater)

        adapter = FieldsAdapter()
        val contract = adapter as TouchHelper.ActionCompletionContract
        val callback = TouchHelper(contract) as ItemTouchHelper.Callback
        val touchHelper = ItemTouchHelper(callback)
        // The adapter needs the helper so a touch on a row's handle can start a drag directly.
        adapter!!.touchHelper = touchHelper
        touchHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        val dialog = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> saveOrder() }
            .setNegativeButton(R.string.dialog_cancel, null)
            .setView(binding.root).create()

        return dialog
    }

    // Stores the fields in their current list order together with their enabled flags
    private fun saveOrder() {
        // mutableMapOf keeps insertion order, so the map's order equals the list order the user
        // arranged.
        val map = mutableMapOf<ExportField, Boolean>()
        adapter!!.items.forEach { field ->
            map[field] = adapter!!.map[field] ?: error("saveOrder map")
        }
        ExportField.setFieldsOrder(requireContext(), map)
    }

    inner class FieldsAdapter
        : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        TouchHelper.ActionCompletionContract {

        // Loaded once per adapter; checkbox changes are written here immediately, but nothing is
        // persisted until OK.
        val map: MutableMap<ExportField, Boolean> =
            ExportField.getFieldsOrder(getContext()!!).toMutableMap()

        // Starts in the saved order and is the list that drags rearrange; the map's own order is
        // not changed afterwards.
        val items: MutableList<ExportField> = ArrayList(map.keys)

        var touchHelper: ItemTouchHelper? = null

        // Fields missing from this table are labelled with their toString value.
        private val textMap = hashMapOf(
            ExportField.Account to R.string.AccountText,
            ExportField.Date to R.string.DateText,
            ExportField.Number to R.string.NumberText,
            ExportField.Category to R.string.CategoryText,
            ExportField.Receiver to R.string.ReceiverText,
            ExportField.Project to R.string.ProjectText,
            ExportField.Amount to R.string.AmountText,
            ExportField.Confirmation to R.string.IsConfirmedText,
            ExportField.Notes to R.string.MemoText,
            ExportField.Tags to R.string.transaction_editor_field_tags,
            ExportField.Location to R.string.transaction_set_location,
        )

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : RecyclerView.ViewHolder {
            val view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_export_field, parent, false)
            return object : RecyclerView.ViewHolder(view) {
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).apply {
                // The listener is replaced before the state is set, so a recycled row writes only
                // to the field it now shows, found via its current adapter position.
                setOnCheckedChangeListener { _, isChecked ->
                    map[items[holder.bindingAdapterPosition]] = isChecked
                }
                val field = items[position]
                text = textMap[field]?.let { getString(it) } ?: field.toString()
                // A field with no stored flag is shown as enabled.
                isChecked = map[field] ?: true
            }

            // The reorder handle starts a drag as soon as it is touched
            val iv = holder.itemView.findViewById<ImageView>(R.id.reorder)
            iv.setOnLongClickListener {
                true
            }
            iv.setOnTouchListener { _, event: MotionEvent ->
                if (MotionEvent.ACTION_DOWN == event.actionMasked) {
                    touchHelper!!.startDrag(holder)
                }
                // Returning false leaves the touch event unconsumed.
                false
            }
        }

        override fun getItemCount(): Int = items.size

        // Example: items [A, B, C] with oldPosition 0 and newPosition 2 becomes [B, C] after
        // removal and [B, C, A] after insertion.
        override fun onViewMoved(oldPosition: Int, newPosition: Int) {
            val item = items.removeAt(oldPosition)
            items.add(newPosition, item)
            notifyItemMoved(oldPosition, newPosition)
        }

        // Swipes leave the list unchanged.
        override fun onViewSwiped(position: Int) {}
    }
}
