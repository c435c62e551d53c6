/*
 * A dialog lets the user set the CSV export date format and number separators, previewing each on
 * the current time or a fixed number. onCreateDialog loads the saved values and wires a draggable
 * DateAdapter whose reorders rebuild the date format and refresh the date preview. It also starts
 * observers on both separator fields that revalidate, toggle the OK button and refresh the number
 * preview. OK runs saveFormat, which writes the adapter's format and the separator text through
 * PreferencesHelper; the binding is shared by all of these and nulled in onDestroyView.
 */
package ru.sylevex.moneywallet.preferences

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.textfield.TextInputLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.DialogCsvDataFormatBinding
import ru.sylevex.moneywallet.helpers.CrashesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.TouchHelper
import ru.sylevex.moneywallet.helpers.collectLatestChange

class CsvDataFormatDialogFragment : DialogFragment() {

    private var _binding: DialogCsvDataFormatBinding? = null
    /**
     * Throws if read before onCreateDialog sets _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: DateAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogCsvDataFormatBinding.inflate(LayoutInflater.from(context))

        val currentDateFormat = PreferencesHelper.getExportDateFormat(context)
        // The listener runs after each drag move, receiving the format rebuilt from the new order.
        adapter = DateAdapter(currentDateFormat) {
            updateDateResult(it)
        }

        val callback = TouchHelper(adapter)
        val touchHelper = ItemTouchHelper(callback)
        // Must be assigned before rows are bound, because the row touch listener calls
        // touchHelper.startDrag and the lateinit field would otherwise throw.
        adapter.touchHelper = touchHelper
        touchHelper.attachToRecyclerView(binding.recyclerView)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        binding.decimalSeparator.setText(PreferencesHelper.getExportDecimalSeparator(context))
        binding.groupSeparator.setText(PreferencesHelper.getExportGroupSeparator(context))

        val dialog = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                saveFormat()
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .setView(binding.root)
            .create()

        // Collection runs only while the fragment is started; each change revalidates and marks
        // errors on the layout of the field that changed.
        lifecycleScope.launchWhenStarted {
            binding.decimalSeparator.collectLatestChange {
                checkNumberFormat(binding.decimalSeparatorLayout)
            }
        }

        lifecycleScope.launchWhenStarted {
            binding.groupSeparator.collectLatestChange {
                checkNumberFormat(binding.groupSeparatorLayout)
            }
        }

        updateDateResult(currentDateFormat)
        // Passing null validates and fills the preview without putting an error on either field;
        // the positive button may not exist yet, so the safe-call chain can skip enabling it.
        checkNumberFormat(null)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun updateDateResult(format: String) {
        try {
            // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException; the
            // preview then keeps its previous text and only the error is logged.
            val sdf = SimpleDateFormat(format, Locale.getDefault())
            binding.dateResult.text = sdf.format(Date())
        } catch (e: IllegalArgumentException) {
            CrashesHelper.logError(
                e, hashMapOf(
                    "Source" to "CsvDataFormatDialogFragment.updateDateResult",
                    "format" to format,
                    "Locale" to Locale.getDefault().toString()
                )
            )
        }
    }

    /**
     * Valid means both fields are non-empty and DecimalFormatSymbols accepts the first character
     * of each; only those first characters are used, and the given layout's error is cleared on
     * success.
     */
    private fun checkNumberFormat(inputLayout: TextInputLayout?) {
        val isInputFilled = with(binding) {
            decimalSeparator.text!!.isNotEmpty() && groupSeparator.text!!.isNotEmpty()
        }

        val isFormatValid = if (isInputFilled) {
            try {
                // A trial format with the default pattern and the chosen symbols, run only to
                // surface IllegalArgumentException; the result is discarded.
                DecimalFormat(
                    DecimalFormat().toPattern(),
                    DecimalFormatSymbols(Locale.getDefault()).apply {
                        decimalSeparator =
                            binding.decimalSeparator.text.toString().first()
                        groupingSeparator =
                            binding.groupSeparator.text.toString().first()
                    }
                ).format(123.456)
                inputLayout?.error = null
                true
            } catch (e: IllegalArgumentException) {
                inputLayout?.error = getString(R.string.prefs_database_export_csv_data_format_number_wrong_separator)
                false
            }
        } else {
            inputLayout?.error = getString(R.string.prefs_database_export_csv_data_format_number_empty_separator)
            false
        }

        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.let {
            // Keeping OK disabled while invalid stops saveFormat from storing empty or rejected
            // separators.
            it.isEnabled = isFormatValid
        }

        if (isFormatValid) {
            updateNumberResult(
                binding.decimalSeparator.text.toString(),
                binding.groupSeparator.text.toString()
            )
        }
    }

    private fun updateNumberResult(decimalSeparator: String, groupSeparator: String) {
        val dfs = DecimalFormatSymbols(Locale.getDefault())
        dfs.decimalSeparator = decimalSeparator.first()
        dfs.groupingSeparator = groupSeparator.first()
        val df = DecimalFormat(DecimalFormat().toPattern(), dfs)
        // With a grouping pattern such as "#,##0.###", decimal "," and group " ", this shows "123
        // 456,789".
        binding.numberResult.text = df.format(123456.789)
    }

    private fun saveFormat() {
        with(PreferencesHelper) {
            setExportDateFormat(context, adapter.format)
            // Stores the whole field text, although validation and preview use only its first
            // character.
            setExportDecimalSeparator(context, binding.decimalSeparator.text.toString())
            setExportGroupSeparator(context, binding.groupSeparator.text.toString())
        }
    }

    /**
     * Holds the day, month and year letters as reorderable rows and rebuilds a date format from
     * their order.
     */
    class DateAdapter(
        private val initialFormat: String,
        private val listener: (format: String) -> Unit
    ) :
        Adapter<ViewHolder>(), TouchHelper.ActionCompletionContract {

        // Date parts in display order, built from the initial format
        private val items = ArrayList<Char>()

        // key - char from format
        // e.g. y - year, M - month, d - day
        // value - string resource with its name
        private val textMap = hashMapOf(
            'd' to R.string.day_text,
            'M' to R.string.month_text,
            'y' to R.string.year_text
        )

        /**
         * Sorting the positions gives the letters' order in the format, e.g. "yyyy-MM-dd" has y at
         * 0, M at 5 and d at 8, so items become y, M, d.
         */
        init {
            // fill the items array from initialFormat
            // in the order the chars appear in it
            arrayOf(
                initialFormat.indexOf("d"),
                initialFormat.indexOf("M"),
                initialFormat.indexOf("y")
            ).sorted().forEach {
                if (it == initialFormat.indexOf("d")) {
                    items.add('d')
                } else if (it == initialFormat.indexOf("M")) {
                    items.add('M')
                } else if (it == initialFormat.indexOf("y")) {
                    items.add('y')
                }
            }
        }

        /**
         * Set by the fragment before rows are bound; used to start drags from the handle.
         */
        lateinit var touchHelper: ItemTouchHelper

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_date_format, parent, false)

            return object : ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.textView).apply {
                val item = items[position]
                // Falls back to the raw letter when it has no string resource.
                text = textMap[item]?.let {
                    holder.itemView.context.getString(it)
                } ?: item.toString()
            }

            holder.itemView.findViewById<ImageView>(R.id.reorder).apply {
                // Consuming the long click keeps a long press on the handle from triggering other
                // long-click handling.
                setOnLongClickListener { return@setOnLongClickListener true }
                setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        // Starting the drag on ACTION_DOWN lets it begin as soon as the handle is
                        // touched; returning false leaves the event to other handling.
                        touchHelper.startDrag(holder)
                    }

                    return@setOnTouchListener false
                }
            }
        }

        override fun getItemCount() = items.size

        override fun onViewMoved(oldPosition: Int, newPosition: Int) {
            // Remove then insert moves one letter, e.g. [d, M, y] moved from 0 to 2 becomes [M, y,
            // d], so the listener receives "MM.yyyy.dd".
            items.add(newPosition, items.removeAt(oldPosition))
            notifyItemMoved(oldPosition, newPosition)
            listener.invoke(format)
        }

        /**
         * Swiping is ignored, so rows cannot be removed.
         */
        override fun onViewSwiped(position: Int) = Unit

        val format: String
            get() {
                var format = ""
                items.forEachIndexed { index, item ->
                    format += item.toString().repeat("dd.MM.yyyy".count {
                        it == item
                    })
                    if (index < items.size - 1) {
                        // Parts are always joined with ".", whatever separator the initial format
                        // used.
                        format += "."
                    }
                }

                return format
            }
    }
}
