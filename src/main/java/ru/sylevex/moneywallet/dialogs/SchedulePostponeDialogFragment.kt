/*
 * Lets the user postpone a schedule from a base date passed in the arguments, by one, three or
 * seven days or to a day picked on a calendar. setupDialog reads the base date, falling back to
 * now, and keeps selectedDate in step with the radio group and the calendar. OK passes
 * selectedDate to the listener given through setListener. OK and the calendar start disabled until
 * a choice is made, and the calendar is enabled only while the custom option is checked.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.DialogSchedulePostponeBinding

class SchedulePostponeDialogFragment : DialogFragment() {
    /**
     * Kept only in this field and not in the arguments, so a recreated fragment has no listener
     * until setListener is called again.
     */
    private var listener: ((date: Date) -> Unit)? = null

    private lateinit var selectedDate: Date

    fun setListener(listener: ((date: Date) -> Unit)?) {
        this.listener = listener
    }

    private fun raisePostpone(date: Date) {
        listener?.invoke(date)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogSchedulePostponeBinding.inflate(LayoutInflater.from(context))

        // checkedRadioButtonId is -1 while nothing is checked, so OK reports a date only after an
        // option is chosen.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.schedule_postpone_title)
            .setCancelable(true)
            .setPositiveButton(R.string.dialog_ok) { di, _ ->
                if (binding.radioGroup.checkedRadioButtonId > 0) {
                    raisePostpone(selectedDate)
                    di.dismiss()
                }
            }
            .setNegativeButton(R.string.dialog_cancel) { di, _ ->
                di.dismiss()
            }
            .setView(binding.root)
            .create()

            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                binding.calendarView.isEnabled = false
            }

        // The arguments are kept across recreation, so they always supply the date.
        setupDialog(dialog, binding, arguments)

        return dialog
    }

    private fun setupDialog(
        mDialog: AlertDialog,
        binding: DialogSchedulePostponeBinding,
        bundle: Bundle?,
    ) {
        // A null or non-Date argument (newInstance accepts null) falls back to the current moment.
        val date = bundle?.getSerializable(ARG_DATE) as? Date
            ?: Calendar.getInstance(Locale.getDefault()).time

        selectedDate = date

        with(binding.radioGroup) {
            clearCheck()
            setOnCheckedChangeListener { group, _ ->
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
                // Every change starts again from the base date, so switching from one day to a
                // week gives base + 7 days, not base + 8.
                val newDate = Calendar.getInstance(Locale.getDefault())
                newDate.time = date
                when (group.checkedRadioButtonId) {
                    binding.custom.id -> {
                        binding.calendarView.isEnabled = true
                        // Takes the calendar's current value, which starts at the base date and
                        // follows any day the user already picked.
                        newDate.time = Date(binding.calendarView.date)
                    }
                    else -> {
                        binding.calendarView.isEnabled = false
                        when (group.checkedRadioButtonId) {
                            // Calendar.add rolls over month and year ends, e.g. adding 3 days to
                            // the 30th of a 31-day month gives the 2nd of the next month.
                            binding.oneDay.id -> newDate.add(Calendar.DAY_OF_MONTH, 1)
                            binding.threeDays.id -> newDate.add(Calendar.DAY_OF_MONTH, 3)
                            binding.week.id -> newDate.add(Calendar.DAY_OF_MONTH, 7)
                        }
                    }
                }
                selectedDate = newDate.time
            }
        }

        with(binding.calendarView) {
            // Days before today cannot be picked.
            minDate = Calendar.getInstance(Locale.getDefault()).timeInMillis
            this.date = date.time
            isEnabled = false
            setOnDateChangeListener { _, year, month, dayOfMonth ->
                if (binding.radioGroup.checkedRadioButtonId == binding.custom.id) {
                    val newDate = Calendar.getInstance(Locale.getDefault())
                    // Sets year, zero-based month and day and keeps the current time of day; this
                    // applies only while the custom option is checked.
                    newDate[year, month] = dayOfMonth
                    selectedDate = newDate.time
                }
            }
        }

    }

    companion object {
        private val ARG_DATE = SchedulePostponeDialogFragment::class.java.simpleName + ".DATE"

        fun newInstance(
            date: Date?,
        ): SchedulePostponeDialogFragment {
            val fragment = SchedulePostponeDialogFragment()
            val args = Bundle()
            args.putSerializable(ARG_DATE, date)
            fragment.arguments = args
            return fragment
        }
    }


}
