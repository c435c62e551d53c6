/*
 * Shows the available reports in a spinner and keeps the spinner and a shared ReportsViewModel in
 * step. Dependency injection in onCreate must run before the view model is fetched, because the
 * fetch needs the injected factory. When the report list arrives, it is sorted and bound through
 * ReportAdapter, and later user picks are passed to selectReport. The selectedReport observer
 * moves the spinner back to the chosen entry by looking it up in the same sorted list.
 */
package ru.sylevex.moneywallet.Reports

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentReportListReportsSimpleBinding

class ReportsSimpleListFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: FragmentReportListReportsSimpleBinding? = null

    /**
     * Throws if read outside the view lifecycle, so it is only used from view callbacks and
     * observers tied to viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    /**
     * Kept as the sorted copy so positions seen by the spinner and by the selectedReport observer
     * refer to the same ordering.
     */
    private var reportList: List<ReportPresenter>? = null

    internal var viewModel: ReportsViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as App).appComponent.inject(this)

        // The provider is scoped to the activity, so fragments of that activity that ask for
        // ReportsViewModel with the same factory get the same instance.
        viewModel = ViewModelProvider(requireActivity()!!, mViewModelFactory!!).get(ReportsViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReportListReportsSimpleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new list replaces both the adapter and the listener, so the listener's skip counter
        // starts again at zero.
        viewModel?.getReports()?.observe(viewLifecycleOwner)  { list ->
            reportList = list.sortedWith{ o1, o2 ->
                compareValues(o1.configName.isNullOrBlank(), o2.configName.isNullOrBlank())
            }
            binding.reportSpinner.adapter = ReportAdapter(
                requireContext(),
                reportList!!
            )
            binding.reportSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                // Counts callbacks for this listener instance; only the first one is ignored.
                var check : Int = 0
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Ignore the selection fired when the adapter is attached
                    if (check++ <= 0) return
                    // Reads from the adapter, which holds the same list as reportList, so the
                    // position maps to the sorted order.
                    val listItem = binding.reportSpinner.adapter.getItem(position) as ReportPresenter
                    viewModel?.selectReport(listItem)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    TODO("Not yet implemented")
                }
            }
        }
        viewModel?.selectedReport?.observe(viewLifecycleOwner) { selectedReport ->
            val selectedIndex = reportList?.indexOf(selectedReport) ?: -1
            if (selectedIndex >= 0) {
                binding.reportSpinner.setSelection(selectedIndex)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not held while the fragment
        // itself lives on.
        _binding = null
    }

    private class ReportAdapter(context: Context, list: List<ReportPresenter>) :
        ArrayAdapter<ReportPresenter>(context, R.layout.list_item_report_simple, R.id.report_name, list) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getRowView(position, convertView, parent, false)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getRowView(position, convertView, parent, true)
        }

        /**
         * Shared by the closed spinner (fullName false) and its dropdown rows (fullName true), so
         * both use one row layout.
         */
        private fun getRowView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
            fullName: Boolean
        ): View {
            var convertView = convertView
            val holder: Holder
            // A fresh row is inflated only when there is no recycled view; the Holder stored in
            // its tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(context).inflate(R.layout.list_item_report_simple, parent, false)
                holder = Holder()
                holder.nameTextView = convertView.findViewById(R.id.report_name)
                holder.descriptionTextView = convertView.findViewById(R.id.report_description)
                convertView.tag = holder
            } else {
                holder = convertView.tag as Holder
            }
            getItem(position)?.let { rpr ->
                holder.nameTextView.text = rpr.name
                // The closed spinner clears the description while dropdown rows show it, and
                // clearing is needed because a recycled row may still hold old text.
                holder.descriptionTextView.text =
                    if (fullName) rpr.description else null
            }

            return convertView!!
        }

        private class Holder {
            lateinit var nameTextView: TextView
            lateinit var descriptionTextView: TextView
        }

    }

    companion object {
        /**
         * Returns the fragment with an empty arguments Bundle attached.
         */
        fun newInstance() = ReportsSimpleListFragment().apply {
            arguments = Bundle()
        }
    }

}
