/*
 * Shows a dialog in which the user picks a start and an end point inside a budget period, which is
 * a weekday, a day of the month or a month depending on the budget type. newInstance clamps the
 * two values to the period and stores them with the type in the fragment arguments. onCreateDialog
 * reads them back, preferring saved state, and setupDialog fills two number pickers. The pickers
 * write 1-based positions back into the fields, and OK passes them to the listener.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.DialogBudgetDateRangeBinding
import ru.sylevex.moneywallet.models.BudgetType
import ru.sylevex.moneywallet.models.BudgetTypeTypeConverter

class BudgetDateRangeDialogFragment : DialogFragment() {
    private var mType: BudgetType? = null
    private var mDateStart: Int = 0
    private var mDateEnd: Int = 0
    /**
     * Called only from the OK button, with the 1-based start and end as last set by the pickers.
     */
    private var mListener: ((dateStart: Int, dateEnd: Int) -> Unit)? = null

    fun setOnSelectListener(listener: (dateStart: Int, dateEnd: Int) -> Unit) {
        mListener = listener
    }

    private fun raiseSelection(dateStart: Int, dateEnd: Int) {
        mListener?.invoke(dateStart, dateEnd)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogBudgetDateRangeBinding.inflate(LayoutInflater.from(context))
        // Saved state wins over arguments, so after recreation the pickers reopen at the user's
        // last choice rather than at the values given to newInstance.
        mType = BudgetTypeTypeConverter.toEnum(
            (savedInstanceState ?: arguments)?.getInt(
                ARG_BUDGET_TYPE, 0
            ) ?: 0
        )
        mDateStart =
            (savedInstanceState ?: arguments)?.getInt(ARG_BUDGET_RANGE_START) ?: 0
        mDateEnd = (savedInstanceState ?: arguments)?.getInt(ARG_BUDGET_RANGE_END) ?: 0
        setupDialog(binding)
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { di, _ ->
                raiseSelection(mDateStart, mDateEnd)
                di.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { di, _ ->
                di.cancel()
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the same keys that onCreateDialog reads, so a recreated dialog restores the type
        // and both positions.
        outState.putInt(ARG_BUDGET_TYPE, BudgetTypeTypeConverter.toInt(mType!!))
        outState.putInt(ARG_BUDGET_RANGE_START, mDateStart)
        outState.putInt(ARG_BUDGET_RANGE_END, mDateEnd)
    }

    /**
     * Pickers work in 0-based indices while the fields hold 1-based positions, so each read
     * subtracts 1 and each change adds 1.
     */
    private fun setupDialog(binding: DialogBudgetDateRangeBinding) {
        binding.dateStart.minValue = 0
        binding.dateEnd.minValue = 0

        val dfs = DateFormatSymbols.getInstance(Locale.getDefault())

        when (mType) {
            BudgetType.Weekly -> {
                val daysOfWeek = Array(7) { "" }
                val firstDayOfWeek: Int =
                    Calendar.getInstance(Locale.getDefault()).firstDayOfWeek
                // Rotates the weekday names so the locale's first day comes first;
                // DateFormatSymbols.weekdays is indexed 1..7. With firstDayOfWeek 2, i=0 gives
                // index 2 and i=6 gives (6+2-1)%7+1 = 1, so the list runs from Monday to Sunday. A
                // stored weekday 1 therefore means the first day of the locale's week, not
                // Calendar.SUNDAY.
                for (i in 0..6) {
                    daysOfWeek[i] = dfs.weekdays[((i + firstDayOfWeek) - 1) % 7 + 1]
                }
                binding.dateStart.maxValue = 6
                binding.dateStart.displayedValues = daysOfWeek
                binding.dateEnd.maxValue = 6
                binding.dateEnd.displayedValues = daysOfWeek
            }
            BudgetType.Monthly -> {
                val days = Array(31) { (it + 1).toString() }
                binding.dateStart.maxValue = 30
                binding.dateStart.displayedValues = days
                binding.dateEnd.maxValue = 30
                binding.dateEnd.displayedValues = days
            }
            else -> {
                // maxValue 11 shows only the first twelve entries of the months array.
                binding.dateStart.maxValue = 11
                binding.dateStart.displayedValues = dfs.months
                binding.dateEnd.maxValue = 11
                binding.dateEnd.displayedValues = dfs.months
            }
        }
        // Set date start
        binding.dateStart.value = mDateStart - 1
        binding.dateStart.setOnValueChangedListener { _, _, newVal ->
            mDateStart = newVal + 1
        }
        // Set date end
        binding.dateEnd.value = mDateEnd - 1
        binding.dateEnd.setOnValueChangedListener { _, _, newVal ->
            mDateEnd = newVal + 1
        }
    }

    companion object {
        private val ARG_BUDGET_TYPE =
            BudgetDateRangeDialogFragment::class.java.name + ".BUDGET_TYPE"
        private val ARG_BUDGET_RANGE_START =
            BudgetDateRangeDialogFragment::class.java.name + ".BUDGET_RANGE_START"
        private val ARG_BUDGET_RANGE_END =
            BudgetDateRangeDialogFragment::class.java.name + ".BUDGET_RANGE_END"

        fun newInstance(
            budgetType: BudgetType,
            dateStartValue: Int?,
            dateEndValue: Int?
        ): BudgetDateRangeDialogFragment {
            val dateStart: Int
            val dateEnd: Int
            // If either value is missing, the range covers the whole period, such as 1..7 for
            // weekly or 1..31 for monthly.
            if (dateStartValue
                == null || dateEndValue == null
            ) {
                dateStart = 1
                dateEnd = when (budgetType) {
                    BudgetType.Weekly -> 7
                    BudgetType.Monthly -> 31
                    else -> 12
                }
            } else {
                // Each value is clamped on its own to 1..7, 1..31 or 1..12. For example, Monthly
                // with 0 and 40 gives 1 and 31.
                when (budgetType) {
                    BudgetType.Weekly -> {
                        dateStart = min(max(1, dateStartValue), 7)
                        dateEnd = min(max(1, dateEndValue), 7)
                    }
                    BudgetType.Monthly -> {
                        dateStart = min(max(1, dateStartValue), 31)
                        dateEnd = min(max(1, dateEndValue), 31)
                    }
                    else -> {
                        dateStart = min(max(1, dateStartValue), 12)
                        dateEnd = min(max(1, dateEndValue), 12)
                    }
                }
            }
            val fragment = BudgetDateRangeDialogFragment()
            val args = Bundle()
            args.putInt(ARG_BUDGET_TYPE, BudgetTypeTypeConverter.toInt(budgetType))
            args.putInt(ARG_BUDGET_RANGE_START, dateStart)
            args.putInt(ARG_BUDGET_RANGE_END, dateEnd)
            fragment.arguments = args

            return fragment
        }
    }
}
