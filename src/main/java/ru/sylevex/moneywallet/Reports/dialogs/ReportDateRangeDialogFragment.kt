/*
 * Lets the user choose a report's date range from a spinner and, for the custom range, pick start
 * and end dates with date pickers. onCreate injects the factory and looks up the view model for
 * the selected report's type. onCreateDialog copies that model's range and dates into local fields
 * and builds the views. Edits stay in those fields until OK writes them back and runs the apply
 * callback, so Cancel discards them.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.DialogReportsDateRangeBinding
import ru.sylevex.moneywallet.helpers.resetTime
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ReportDateRangeDialogFragment : DialogFragment() {
    private var _binding : DialogReportsDateRangeBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    /**
     * Stays null when no report is selected, and onCreateDialog then fails on its non-null
     * assertion.
     */
    private var mViewModel: CustomReportViewModel? = null

    /**
     * Working copy of the range, written to the view model only when OK is pressed.
     */
    private var mDateRange : ReportDateRange = ReportDateRange.Months1
    /**
     * Index 0 holds the start date and index 1 the end date, matching the order passed to getDates
     * and setDates.
     */
    private val mDates = arrayOfNulls<Date>(2)

    private var mOnApply : (() -> Unit)? = null
    fun setOnApply(listener: () -> Unit) {
        mOnApply = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity!!.application as App).appComponent.inject(this)
        // The selected report comes from the activity-scoped ReportsViewModel, so this dialog sees
        // the same selection as the activity.
        val report = ViewModelProvider(requireActivity(), mViewModelFactory)
            .get(ReportsViewModel::class.java).selectedReport.value as ReportPresenter?
        if (report != null)
            // The view model class comes from the report's type, so the activity-scoped instance
            // for that report is reused rather than created fresh.
            mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(report.reportType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportsDateRangeBinding.inflate(layoutInflater)

        val viewModel = mViewModel!!
        mDateRange = viewModel.dateRange

        // Both slots start at the current time before getDates is asked to fill them, so the
        // pickers have a non-null date to open on.
        val current = Calendar.getInstance(Locale.getDefault())
        mDates[0] = current.time
        mDates[1] = current.time
        viewModel.getDates(mDates)

        setupDialog()

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.report_settings_dates)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                mViewModel!!.dateRange = mDateRange
                // Only the custom range pushes explicit dates into the configuration; other ranges
                // leave the stored dates untouched.
                if(mDateRange == ReportDateRange.Custom)
                    mViewModel!!.configuration.setDates(mDates)
                dialog.dismiss()
                // Runs after the view model has been updated, so the listener sees the new range.
                if(mOnApply != null)
                    mOnApply!!()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setView(binding.root)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupDialog() {
        // The order must match the declaration order of ReportDateRange, because spinner positions
        // are mapped to and from enum ordinals below.
        val spinnerList = arrayOf(
            getString(R.string.report_settings_dates_month1),
            getString(R.string.report_settings_dates_prev_month),
            getString(R.string.report_settings_dates_months3),
            getString(R.string.report_settings_dates_half_year),
            getString(R.string.report_settings_dates_year),
            getString(R.string.report_settings_dates_custom),
            getString(R.string.report_settings_dates_all_the_time)
        )

        val adapter = ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, spinnerList)
        binding.dateRangeType.adapter = adapter

        binding.dateRangeType.setSelection(mDateRange.ordinal)
        binding.dateRangeType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v : View?, position: Int, id: Long) {
                // The position is used directly as an ordinal, so a list shorter or longer than
                // the enum breaks this mapping.
                mDateRange = ReportDateRange.values()[position]
                updateDateInputs()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        setupDateInput()
        updateDateInputs()
    }

    private fun setupDateInput() {
        binding.dateRangeStart.isClickable = true
        binding.dateRangeStart.setOnClickListener {
            val date = Calendar.getInstance(Locale.getDefault())
            date.time = mDates[0]!!

            DatePickerDialog(requireContext(), { _, year, month, day ->
                val newDate = Calendar.getInstance(Locale.getDefault())
                resetTime(newDate)
                newDate.set(Calendar.YEAR, year)
                newDate.set(Calendar.MONTH, month)
                newDate.set(Calendar.DAY_OF_MONTH, day)
                binding.dateRangeStart.text = DateFormat.getDateInstance().format(newDate.time)
                mDates[0] = newDate.time
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show()
        }
        binding.dateRangeStart.setOnTouchListener { v, event ->
            if (binding.dateRangeStart.compoundDrawables.size != 0 && event.action == MotionEvent.ACTION_UP) {
                // A release counts as hitting the leading drawable when its x lies within that
                // drawable's width; with no drawable the width falls back to 0.
                val rangeStartTouch = event.x <= (binding.dateRangeStart.compoundDrawables[0]?.bounds?.width() ?: 0)
                if(rangeStartTouch) {
                    v.callOnClick()
                    return@setOnTouchListener true
                }
                // Releases outside the drawable go through performClick, which also runs the click
                // listener, so the picker opens either way; other touch actions return false and
                // fall through to the view's default handling.
                return@setOnTouchListener v.performClick()
            }
            return@setOnTouchListener false
        }

        binding.dateRangeEnd.isClickable = true
        binding.dateRangeEnd.setOnClickListener {
            val date = Calendar.getInstance(Locale.getDefault())
            date.time = mDates[1]!!

            DatePickerDialog(requireContext(), { _, year, month, day ->
                val newDate = Calendar.getInstance(Locale.getDefault())
                resetTime(newDate)
                newDate.set(Calendar.YEAR, year)
                newDate.set(Calendar.MONTH, month)
                newDate.set(Calendar.DAY_OF_MONTH, day)
                // Move to the last millisecond of the chosen day
                newDate.add(Calendar.DATE, 1)
                newDate.add(Calendar.MILLISECOND, -1)
                binding.dateRangeEnd.text = DateFormat.getDateInstance().format(newDate.time)
                mDates[1] = newDate.time
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show()
        }
        binding.dateRangeEnd.setOnTouchListener { v, event ->
            if (binding.dateRangeEnd.compoundDrawables.size != 0 && event.action == MotionEvent.ACTION_UP) {
                val rangeEndTouch = event.x <= (binding.dateRangeEnd.compoundDrawables[0]?.bounds?.width() ?: 0)
                if(rangeEndTouch) {
                    v.callOnClick()
                    return@setOnTouchListener true
                }
                return@setOnTouchListener v.performClick()
            }
            return@setOnTouchListener false
        }
    }

    private fun updateDateInputs() {
        // Skips the update while either date is missing, since both are formatted below.
        if(mDates[0] == null || mDates[1] == null)
            return

        // The date fields are shown only for the custom range; GONE also frees their layout space
        // for the other ranges.
        val visible = mDateRange == ReportDateRange.Custom
        binding.dateRangeStart.visibility = if(visible) View.VISIBLE else View.GONE
        if(visible)
            binding.dateRangeStart.text = DateFormat.getDateInstance().format(mDates[0]!!)

        binding.dateRangeEnd.visibility = if(visible) View.VISIBLE else View.GONE
        if(visible)
            binding.dateRangeEnd.text = DateFormat.getDateInstance().format(mDates[1]!!)
    }
}
