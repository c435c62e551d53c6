/*
 * Shows the reports in a RecyclerView with sticky, elevated headers. It shares the activity-scoped
 * ReportsViewModel, so tapping a report selects it for ReportsActivity to open. The adapter's
 * second callback opens a bottom-sheet menu, and that menu's delete action leads to a confirmation
 * dialog. On the first delivery of reports after the fragment is created, a widget id in the
 * activity intent selects the report stored for that widget.
 */
package ru.sylevex.moneywallet.Reports

import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brandongogetap.stickyheaders.StickyLayoutManager
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.Reports.widget.ReportWidgetConfigureActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentReportListReportsBinding
import ru.sylevex.moneywallet.helpers.getLifecycleActivity

class ReportsListFragment : Fragment() {
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentReportListReportsBinding? = null
    private val binding get() = _binding!!
    private var mViewModel: ReportsViewModel? = null
    private var adapter: ReportAdapter? = null
    /**
     * Set in onCreate, then cleared in onCreateView if reports are already loaded, and cleared
     * after the first observer call. The widget lookup therefore runs at most once per creation.
     */
    private var firstTime = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
        // Scoped to the activity rather than this fragment, so selectReport reaches the observer
        // in ReportsActivity.
        val viewModelStoreOwner = requireActivity()
        mViewModel = ViewModelProvider(viewModelStoreOwner, mViewModelFactory)
            .get(ReportsViewModel::class.java)
        firstTime = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReportListReportsBinding.inflate(
            inflater,
            container,
            false
        )
        // The first lambda selects a report; the second shows the menu sheet for that report.
        adapter = ReportAdapter(
                { reportPresenter: ReportPresenter -> mViewModel?.selectReport(reportPresenter) }
            ) { reportPresenter: ReportPresenter ->
                val supportFragmentManager = requireActivity().supportFragmentManager
                val bottomSheetFragment =
                    ReportMenuBottomSheetFragment.newInstance(reportPresenter)
                // Deletion is routed back here so it passes through the confirmation dialog in
                // delete.
                bottomSheetFragment.onDelete = ::delete
                bottomSheetFragment.show(
                    supportFragmentManager,
                    bottomSheetFragment.tag
                )
            }
        // When the view is rebuilt while reports are already loaded, such as on returning from a
        // report view, the widget's report is not selected again.
        if (mViewModel?.getReports()?.value != null)
            firstTime = false
        binding.reportsRecyclerView.layoutManager = StickyLayoutManager(context, adapter)
            .apply { elevateHeaders(true) }
        binding.reportsRecyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so a new observer is registered each time the view is
        // created, and each delivery refreshes the adapter.
        mViewModel!!.getReports().observe(viewLifecycleOwner, { presenters ->
            adapter?.setItems(presenters)
            if (firstTime) {
                // if opened by widget
                val widgetId = getLifecycleActivity()?.intent
                    ?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    ?: AppWidgetManager.INVALID_APPWIDGET_ID
                // The id falls back to INVALID_APPWIDGET_ID when there is no activity or no extra,
                // and the lookup is then skipped.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // open stored report
                    val widgetPresenter = ReportWidgetConfigureActivity
                        .load(requireContext(), widgetId)
                    if (widgetPresenter != null) {
                        // Matches on both report type and config name. If no listed report
                        // matches, nothing is selected.
                        val widgetReport = presenters
                            .firstOrNull {
                                it.reportType == widgetPresenter.reportType &&
                                    it.configName == widgetPresenter.configName
                            }
                        if (widgetReport != null)
                            mViewModel?.selectReport(widgetReport)
                    }
                }
            }
            firstTime = false
        })
    }

    private fun delete(presenter: ReportPresenter) {
        // Only the positive button deletes; the negative button just dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.report_delete_title)
            .setMessage(getString(R.string.report_delete_message, presenter.name))
            .setNegativeButton(R.string.dialog_no, null)
            .setPositiveButton(R.string.receiver_delete) { _: DialogInterface?, _: Int ->
                mViewModel?.deleteCustomReport(presenter)
            }
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not referenced while the fragment lives on.
        _binding = null
    }

    companion object {
        fun newInstance(): ReportsListFragment {
            return ReportsListFragment()
        }
    }
}
