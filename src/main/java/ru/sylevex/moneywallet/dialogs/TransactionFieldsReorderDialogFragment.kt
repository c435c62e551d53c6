/*
 * Shows a dialog in which the user drags the transaction editor's field layouts into a new order
 * and saves that order to shared preferences. The inner adapter starts from a default order of
 * eleven layout resources and then applies positions read from the "TransactionFieldsOrder"
 * preferences. It uses each layout id as its view type, so every row shows one field preview
 * inside a common row that has a drag handle. onCreateDialog connects the adapter to an
 * ItemTouchHelper built from TouchHelper, and each drag swaps entries in the adapter's array. Only
 * the OK button saves the order, and it then calls the listener given to setOnApplyListener.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.DialogTransactionFieldsReorderBinding
import ru.sylevex.moneywallet.helpers.TouchHelper

class TransactionFieldsReorderDialogFragment : DialogFragment() {
    /**
     * Called from the OK button after the order has been saved, with the dialog and button values
     * from that click.
     */
    private var onApplyListener: DialogInterface.OnClickListener? = null

    private inner class Adapter(context: Context?) : RecyclerView.Adapter<LayoutHolder>(),
        TouchHelper.ActionCompletionContract {
        private var touchHelper: ItemTouchHelper? = null
        /**
         * Holds the default field order and then the current order, which onViewMoved changes in
         * place.
         */
        private val layouts = intArrayOf(
            R.layout.transaction_field_date_time,
            R.layout.transaction_field_amount,
            R.layout.transaction_field_category,
            R.layout.transaction_field_receiver,
            R.layout.transaction_field_account,
            R.layout.transaction_field_confirmation_and_location,
            R.layout.transaction_field_memo,
            R.layout.transaction_field_project,
            R.layout.transaction_field_number,
            R.layout.transaction_field_contact,
            R.layout.transaction_field_tags
        )
        /**
         * Maps each preference key to its layout id; saveOrder builds the inverse of this map.
         */
        private val map: MutableMap<String, Int> = HashMap()

        init {
            map["DatePicker"] = R.layout.transaction_field_date_time
            map["AmountTextBox"] = R.layout.transaction_field_amount
            map["CategorySelect"] = R.layout.transaction_field_category
            map["ReceiverSelect"] = R.layout.transaction_field_receiver
            map["AccountSelect"] = R.layout.transaction_field_account
            map["ConfirmationAndLocation"] = R.layout.transaction_field_confirmation_and_location
            map["MemoEdit"] = R.layout.transaction_field_memo
            map["ProjectSelect"] = R.layout.transaction_field_project
            map["NumberEdit"] = R.layout.transaction_field_number
            map["ContactEdit"] = R.layout.transaction_field_contact
            map["TagsEdit"] = R.layout.transaction_field_tags
            if (context != null) {
                val prefs = context.getSharedPreferences("TransactionFieldsOrder", Context.MODE_PRIVATE)
                for (key in map.keys) {
                    val position = prefs.getInt(key, -1)
                    val layout = map[key]
                    // saveOrder writes every index once, so reading all keys rebuilds the saved
                    // order. A missing key returns -1, which leaves that slot with its default
                    // layout.
                    if (position >= 0 && layout != null) layouts[position] = layout
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutHolder {
            val inflater = LayoutInflater.from(context)
            // viewType is the layout id returned by getItemViewType, and the holder inflates that
            // field into its row.
            return LayoutHolder(inflater, parent, viewType)
        }

        override fun onBindViewHolder(holder: LayoutHolder, position: Int) {
            // Only the date/time field layout has these views, so the null-safe calls do nothing
            // on other rows; that row shows the current date and time as a sample.
            val dateText = holder.itemView.findViewById<TextView>(R.id.date)
            dateText?.text = DateFormat.getDateFormat(context).format(
                Calendar.getInstance(Locale.getDefault()).time
            )
            val timeText = holder.itemView.findViewById<TextView>(R.id.time)
            timeText?.text = DateFormat.getTimeFormat(context).format(
                Calendar.getInstance(Locale.getDefault()).time
            )
            // Consume long clicks on the drag handle
            holder.imageView.setOnLongClickListener { true }
            // Pressing the handle starts a drag right away, without waiting for a long press.
            // Returning false lets the event keep propagating. This relies on setTouchHelper being
            // called before any row is bound.
            holder.imageView.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) touchHelper!!.startDrag(holder)
                false
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Because the view type is the layout id, a recycled holder is only reused for the
            // same field.
            return layouts[position]
        }

        override fun getItemCount(): Int {
            return layouts.size
        }

        fun setTouchHelper(touchHelper: ItemTouchHelper?) {
            this.touchHelper = touchHelper
        }

        /**
         * Swipes change nothing, so the list always keeps all of its rows.
         */
        override fun onViewSwiped(position: Int) {
        }

        /**
         * Swaps the two entries. For example, a move from 2 to 3 in the default order swaps the
         * category and receiver layouts.
         */
        override fun onViewMoved(oldPosition: Int, newPosition: Int) {
            val movedLayout = layouts.get(oldPosition)
            layouts.set(oldPosition, layouts.get(newPosition))
            layouts.set(newPosition, movedLayout)
            notifyItemMoved(oldPosition, newPosition)
        }

        fun saveOrder(context: Context?) {
            if (context == null) return
            val reverse: MutableMap<Int, String> = HashMap()
            // Layout ids are unique in map, so the inverse map loses no entry.
            for (key in map.keys) reverse[map[key]!!] = key
            val prefs = context.getSharedPreferences("TransactionFieldsOrder", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            // Clearing first means the file holds only the keys written below, each mapped to its
            // current index.
            editor.clear()
            for (i in layouts.indices) editor.putInt(reverse[layouts[i]], i)
            editor.apply()
        }
    }

    fun setOnApplyListener(listener: DialogInterface.OnClickListener?) {
        onApplyListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogTransactionFieldsReorderBinding.inflate(
            LayoutInflater.from(context)
        )
        val adapter = Adapter(context)
        // TouchHelper gets the adapter as its contract, so drag moves reach onViewMoved.
        val helper: ItemTouchHelper.Callback = TouchHelper(adapter)
        val touchHelper = ItemTouchHelper(helper)
        // Set before the adapter is attached, so bound rows can start drags.
        adapter.setTouchHelper(touchHelper)
        touchHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setTitle(R.string.transaction_editor_reordering_fields)
            .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                adapter.saveOrder(context)
                // Cancel or dismiss skips both the save and the listener.
                onApplyListener?.onClick(dialog, which)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .setView(binding.root)
            .create()
    }

    /**
     * Inflates the common row with its drag handle, then adds the chosen field layout inside it.
     */
    private class LayoutHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        layoutId: Int
    ) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.list_item_transaction_fields_reorder,
            parent,
            false
        )
    ) {
        var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.reorder_icon)
            // attachToRoot true adds the field view directly into the row's container layout.
            inflater.inflate(
                layoutId,
                itemView.findViewById<LinearLayout>(R.id.container_layout),
                true
            )
        }
    }
}
