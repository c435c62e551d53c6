/*
 * Shared base for the report view fragments. In onCreate it injects its dependencies through the
 * application's component and reads the selected report from the activity-scoped ReportsViewModel.
 * If a report is selected, it obtains an activity-scoped view model whose class is that report's
 * reportType and hands it the presenter. Subclasses check hasReport before building a view and use
 * viewModel only afterwards. textColor gives chart text a color matching the current night mode.
 */
package ru.sylevex.moneywallet.Reports.views

import android.content.res.Configuration
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.getLifecycleActivity

open class ReportViewFragmentBase : Fragment() {

    /**
     * This stays null until onCreate finds a selected report; the viewModel getter throws while it
     * is null, so callers check hasReport first.
     */
    private var _viewModel: CustomReportViewModel? = null
    protected val viewModel get() = _viewModel!!
    protected val hasReport get() = _viewModel != null

    @Inject
    lateinit var database: MoneyWalletDatabase

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (this.getLifecycleActivity()?.application as App).appComponent.inject(this)

        // The injection above must come first because viewModelFactory is a lateinit field it
        // fills; scoping to requireActivity lets these fragments share view models with the
        // activity.
        val reportsViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ReportsViewModel::class.java)

        val reportPresenter = reportsViewModel.selectedReport.value

        if (reportPresenter != null) {
            _viewModel =
                ViewModelProvider(requireActivity(), viewModelFactory).get(reportPresenter.reportType)

            viewModel?.setPresenter(reportPresenter, requireActivity())
        }

        // With no selected report there is no view model, so the screen goes back. Subclasses read
        // viewModel in onCreateView and onViewCreated, so they build no view while it is null.
        if (_viewModel == null) {
            this.getLifecycleActivity()?.onBackPressed()
        }
    }

    /**
     * Night mode gives the dark-theme primary text color; no night mode, undefined or any other
     * value gives the light-theme one.
     */
    val textColor: Int
        get() {
            val uiMode = resources.configuration.uiMode

            return when (uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES ->
                    ContextCompat.getColor(requireContext(), android.R.color.primary_text_dark)
                Configuration.UI_MODE_NIGHT_NO,
                Configuration.UI_MODE_NIGHT_UNDEFINED ->
                    ContextCompat.getColor(requireContext(), android.R.color.primary_text_light)
                else ->
                    ContextCompat.getColor(requireContext(), android.R.color.primary_text_light)
            }
        }
}
