/*
 * Edits the recurring schedule of a transaction by linking form widgets to the shared view model
 * in both directions. User input goes from listeners and text-change collectors into viewModel
 * setters. LiveData observers push model values back into the widgets and show only the inputs
 * that the chosen schedule type uses. One repeat period value has three encodings, depending on
 * the type: a plain interval typed in the period field, a bit mask of selected week days, or a
 * packed pair of day of week and week of month. The widgets exist only between onCreateView and
 * onDestroyView, while the binding is set.
 */
package ru.sylevex.moneywallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import ru.sylevex.moneywallet.databinding.FragmentTransactionRecurringBinding
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.models.ScheduleType

class TransactionRecurringFragment: TransactionFragmentBase() {

    companion object {

        fun newInstance() = TransactionRecurringFragment()

    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so listeners and observers must be tied to the view lifecycle.
     */
    private var _binding: FragmentTransactionRecurringBinding? = null
    private val binding: FragmentTransactionRecurringBinding
        get() = _binding!!

    /**
     * Week day names in locale order; a name's index here is its bit in the days-of-week mask and
     * its position in the single-day spinner.
     */
    private lateinit var weekDaysNames: List<String>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentTransactionRecurringBinding.inflate(inflater, container, false)

        // Spinner position maps to a schedule type number by adding one; see templateSelected.
        binding.template.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) =
                templateSelected(p2)
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        })

        // Both spinners share one listener, so a change to either one packs the day and week pair
        // again from both current positions.
        val dowSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) =
                dayOfWeekOrWeekOfMonthSelected()
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
        binding.singleDayOfWeek.setOnItemSelectedListener(dowSelectedListener)
        binding.weekOfMonth.setOnItemSelectedListener(dowSelectedListener)

        binding.businessDaysOnly.setOnCheckedChangeListener {
            _, b -> viewModel.setBusinessDaysOnly(b)
        }
        binding.executeAutomatically.setOnCheckedChangeListener {
            _, b -> viewModel.setExecuteAutomatically(b)
        }
        binding.generateNumber.setOnCheckedChangeListener {
            _, b -> viewModel.setGenerateNumber(b)
        }

        val ctx = requireContext()

        val templateAdapter = ArrayAdapter(ctx, android.R.layout.simple_dropdown_item_1line, arrayOf(
            getString(R.string.recurring_template_once),
            getString(R.string.recurring_template_every_day),
            getString(R.string.recurring_template_every_n_days),
            getString(R.string.recurring_template_every_day_of_week),
            getString(R.string.recurring_template_every_n_weeks),
            getString(R.string.recurring_template_every_day_of_month),
            getString(R.string.recurring_template_every_last_day_of_month),
            getString(R.string.recurring_template_every_n_moths),
            getString(R.string.recurring_template_every_day_of_year),
            getString(R.string.recurring_template_every_days_of_week),
            getString(R.string.recurring_template_every_some_day_of_week_of_month),
            getString(R.string.recurring_template_every_first_business_day_of_month),
            getString(R.string.recurring_template_every_last_business_day_of_month),
                      ))
        binding.template.setAdapter(templateAdapter)


//      DayOfWeek stuff
        val firstDay = Calendar.getInstance(Locale.getDefault()).firstDayOfWeek
        // weekdays has an unused slot at index 0, then Calendar day constants 1 to 7 starting with
        // Sunday; for a Monday-first locale (firstDay 2) the rotated list is Monday through
        // Saturday, then Sunday.
        val weekDays = DateFormatSymbols(Locale.getDefault()).weekdays
        // Week day names ordered starting from the locale's first day of week
        weekDaysNames = weekDays.filterIndexed { i, _ -> firstDay <= i && i < 8 } +
                weekDays.filterIndexed { i, _ -> 1 <= i && i < firstDay }

        binding.daysOfWeek.setItems(weekDaysNames)
        binding.daysOfWeek.setListener {
            // Selected days are stored as a bit mask of their positions
            val repeatPeriod = binding.daysOfWeek.selectedItems.fold(0) {
                // With a Monday-first locale, selecting Monday and Wednesday sets positions 0 and
                // 2, giving 1 or 4 = 5.
                acc, e -> acc or 1.shl(weekDaysNames.indexOf(e.name))
            }
            // An empty selection gives 0, which is stored as null.
            viewModel.setRepeatPeriod(if (repeatPeriod > 0) repeatPeriod else null)
        }

        // Filled in the same rotated order as weekDaysNames, so a spinner position equals the
        // matching mask bit index.
        val dowAdapter = ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_activated_1)
        for (i in firstDay..7)
            dowAdapter.add(weekDays[i])
        for (i in 1 until firstDay)
            dowAdapter.add(weekDays[i])
        binding.singleDayOfWeek.setAdapter(dowAdapter)


        // Collects only while the fragment's view is at least started.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding.repeatCount.collectLatestChange {
                val res = if (it.isNotEmpty()) {
                    // Blank or non-numeric text counts as 0 and the sign is dropped, so "-5" gives
                    // 5 while "abc" ends as null after the zero check.
                    try { abs(it.toInt()) } catch (e: NumberFormatException) { 0 }
                } else 0
                viewModel.setRepeatCount(if (res > 0) res else null)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Writes the same repeat period that the week-day controls use; here it is a plain
            // interval for the every-N templates.
            binding.period.collectLatestChange {
                val res = if (it.isNotEmpty()) {
                    try { abs(it.toInt()) } catch (e: NumberFormatException) { 0 }
                } else 0
                viewModel.setRepeatPeriod(if (res > 0) res else null)
            }
        }

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.date().observe(viewLifecycleOwner) {
            binding.date.text = DateFormat.getDateInstance().format(it)
        }

        // Reverses templateSelected: the schedule type number minus one is the spinner position.
        viewModel.scheduleType().observe(viewLifecycleOwner) { t ->
            binding.template.setSelection(t!!.getInt() - 1)
        }

        viewModel.scheduleType().observe(viewLifecycleOwner) { t ->
            val isNDays = t == ScheduleType.EveryNDays
            val isNWeeks = t == ScheduleType.EveryNWeeks
            val isNMonths = t == ScheduleType.EveryNMonths
            val isOnce = t == ScheduleType.Once
            // Only the every-N-days, every-N-weeks and every-N-months templates show the interval
            // field; every type except Once shows the repeat count.
            val showIntervalInput = isNDays || isNWeeks || isNMonths
            val showRepeatCount = !isOnce

            binding.periodLayout.visibility = if (showIntervalInput) View.VISIBLE else View.GONE

            binding.daysOfWeekTitle.visibility =
                if (t == ScheduleType.EveryDaysOfWeek) View.VISIBLE else View.GONE
            binding.daysOfWeek.visibility =
                if (t == ScheduleType.EveryDaysOfWeek) View.VISIBLE else View.GONE

            binding.singleDayOfWeekTitle.visibility =
                if (t == ScheduleType.EverySomeDayOfWeekOfMonth) View.VISIBLE else View.GONE
            binding.singleDayOfWeek.visibility =
                if (t == ScheduleType.EverySomeDayOfWeekOfMonth) View.VISIBLE else View.GONE
            binding.weekOfMonthTitle.visibility =
                if (t == ScheduleType.EverySomeDayOfWeekOfMonth) View.VISIBLE else View.GONE
            binding.weekOfMonth.visibility =
                if (t == ScheduleType.EverySomeDayOfWeekOfMonth) View.VISIBLE else View.GONE

            binding.repeatCountLayout.visibility = if (showRepeatCount) View.VISIBLE else View.GONE
            // Business-days-only is hidden for Once and for the first and last business day
            // templates, and shown for all other types.
            binding.businessDaysOnly.visibility = if (
                t == ScheduleType.EveryFirstBankingDayOfMonth ||
                t == ScheduleType.EveryLastBankingDayOfMonth ||
                t == ScheduleType.Once
            ) View.GONE else View.VISIBLE
        }

        viewModel.repeatCount().observe(viewLifecycleOwner) { v ->
            if (v != binding.repeatCount.text?.toString()) {
                binding.repeatCount.setText(v)
            }
        }
        viewModel.repeatPeriod().observe(viewLifecycleOwner) { v ->
            if (v != binding.period.text?.toString()) {
                binding.period.setText(v)
                val period = viewModel.getRepeatPeriod()
                if (period != null) {
                    // Decodes the period as a mask whatever the schedule type: bits 0 to 6 select
                    // day names by position, so 5 selects positions 0 and 2.
                    val selectedIds = (0..6).map {
                        if ((1.shl(it) and viewModel.getRepeatPeriod()!!) == 0) ""
                        else weekDaysNames[it]
                    }
                    binding.daysOfWeek.setSelection(selectedIds.filter { it.isNotBlank() })
                    // The low byte holds the single day position and the next byte the week of
                    // month; 0x0203 (515) selects day 3 and week 2.
                    val dayOfWeek = (period and 0xFF) % 7
                    val weekOfMonth = (period shr 8) and 0xFF
                    binding.singleDayOfWeek.setSelection(dayOfWeek)
                    binding.weekOfMonth.setSelection(weekOfMonth)
                }
            }
        }
        viewModel.businessDaysOnly().observe(viewLifecycleOwner) {
            binding.businessDaysOnly.isChecked = it
        }
        viewModel.executeAutomatically().observe(viewLifecycleOwner) {
            binding.executeAutomatically.isChecked = it
        }
        viewModel.generateNumber().observe(viewLifecycleOwner) {
            binding.generateNumber.isChecked = it
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view reference so the fragment does not keep the destroyed view alive.
        _binding = null
    }

    private fun templateSelected(pos: Int) {
        // Schedule type numbers start at 1, while spinner positions start at 0.
        val st = ScheduleType.fromInt(pos+1)
        viewModel.setScheduleType(st)
    }

    private fun dayOfWeekOrWeekOfMonthSelected() {
        val day = binding.singleDayOfWeek.selectedItemPosition
        val week = binding.weekOfMonth.selectedItemPosition
        // Day of week in the low byte, week of month in the next byte
        val res = (day % 7) or ((week and 0xFF) shl 8)
        // Day position 0 with week position 0 packs to 0, which is passed as null like the other
        // empty inputs.
        viewModel.setRepeatPeriod(if (res > 0) res else null)
    }

}
