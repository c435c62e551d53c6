/*
 * Hosts the reports screen and lays out its fragments in one of two ways: a single
 * fragment_container that stacks the report list under a report view, or separate title, settings
 * and chart panes shown together. The activity-scoped ReportsViewModel carries the selected
 * report. Each selection gets that report's own view model by its type, hands it the presenter,
 * and then swaps fragments. The recreate flag, taken from the saved state, stops a restored
 * activity from rebuilding fragments the framework has already restored. Back handling is split:
 * onKeyDown marks a refused back on the root fragment, and onBackPressed lets the current fragment
 * consume the press.
 */
package ru.sylevex.moneywallet.Reports

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import ru.sylevex.moneywallet.FragmentActivityBase
import ru.sylevex.moneywallet.OnBackPressed
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.dagger.App

class ReportsActivity : FragmentActivityBase() {
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    private var recreate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recreate = savedInstanceState != null
        setTitle(R.string.title_activity_reports)
        setContentView(R.layout.activity_reports)
        (application as App).appComponent.inject(this)
        val viewModel = ViewModelProvider(this, mViewModelFactory)
            .get(ReportsViewModel::class.java)
        // LiveData redelivers its last value to a new observer, so after a restore this runs once
        // with the previous selection while recreate is still true.
        viewModel.selectedReport.observe(this, { presenter ->
            val reportViewModel: CustomReportViewModel = ViewModelProvider(this, mViewModelFactory)
                .get(presenter.reportType)
            // The third argument is true only for a fresh selection, not for the selection
            // redelivered after a restore.
            reportViewModel.setPresenter(presenter, this, !recreate, true)
            if (recreate && findViewById<View>(R.id.fragment_container) != null
                && supportFragmentManager.findFragmentById(R.id.fragment_container) !is ReportsListFragment
            ) {
                // A restored report view keeps showing its report title.
                reportViewModel.reportTitle().observe(this, { title: String? ->
                    setTitle(title)
                })
            }
            if (!recreate) {
                if (findViewById<View>(R.id.fragment_container) != null) {
                    // show reportViewFragment
                    reportViewModel.reportTitle().observe(this, { title: String? ->
                        setTitle(title)
                    })
                    // Counts every fragment except the list and pops that many entries. For
                    // example, the list plus one open report view gives 1 and one pop, so report
                    // views do not pile up on the back stack.
                    val fragmentCount = supportFragmentManager.fragments
                        .count { f: Fragment ->
                            f.javaClass !== ReportsListFragment::class.java
                        }
                    for (i in 1..fragmentCount) supportFragmentManager.popBackStackImmediate()
                    // The back stack entry is named from the report type's simple name and the
                    // config name.
                    supportFragmentManager.beginTransaction()
                        .setTransition(TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.fragment_container, ReportViewFragment.newInstance())
                        .addToBackStack(
                            presenter.reportType.simpleName + "." + presenter.configName
                        )
                        .commit()
                } else {
                    // Two-pane layout: each pane is replaced in its own transaction, and none of
                    // them is added to the back stack.
                    supportFragmentManager.beginTransaction()
                        .setTransition(TRANSIT_FRAGMENT_OPEN)
                        .replace(
                            R.id.report_title_layout,
                            ReportsSimpleListFragment.newInstance()
                        )
                        .commit()
                    supportFragmentManager.beginTransaction()
                        .setTransition(TRANSIT_FRAGMENT_OPEN)
                        .replace(
                            R.id.report_settings_layout,
                            ReportSettingsFragment.newInstance()
                        ).commit()
                    supportFragmentManager.beginTransaction()
                        .setTransition(TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.report_chart_layout, ReportViewFragment.newInstance())
                        .commit()
                }
            }
            recreate = false
        })

        // When a pop leaves the list as the last fragment, the generic title replaces the report
        // title set by the observers above.
        supportFragmentManager.addOnBackStackChangedListener {
            val fragments = supportFragmentManager.fragments
            if (!fragments.isNullOrEmpty()
                && fragments.last().javaClass === ReportsListFragment::class.java
            )
                setTitle(R.string.title_activity_reports)
        }
        // Fragments exist here only after a restore, so this runs only on a fresh start.
        // Single-pane shows the list; two-pane selects the first report as soon as the reports
        // load.
        if (supportFragmentManager.fragments.isNullOrEmpty()) {
            if (findViewById<View>(R.id.fragment_container) != null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ReportsListFragment.newInstance())
                    .commit()
            } else {
                viewModel.getReports().observe(this, { reports ->
                    viewModel.selectReport(reports.first())
                })
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Settings are added to the back stack under "reportSettings", so Back returns to the view
        // shown before them.
        if (item.itemId == R.id.menu_report_settings) {
            supportFragmentManager.beginTransaction()
                .setTransition(TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fragment_container, ReportSettingsFragment.newInstance())
                .addToBackStack("reportSettings")
                .commit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private var backPressed = false
    /**
     * Asks the root fragment through canGoBack. If it refuses, the key-down is consumed and
     * backPressed is set, so the later onBackPressed goes straight to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canGoBack()) { // back on root fragment
                backPressed = true
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // If the current fragment does not implement OnBackPressed, default handling runs.
        // Otherwise default handling runs only when the fragment's onBackPressed returns true.
        if (backPressed || f !is OnBackPressed)
            super.onBackPressed()
        else {
            if (f.onBackPressed())
                super.onBackPressed()
        }
    }

    private fun canGoBack(): Boolean {
        // Takes the first fragment the manager holds. Calling its onBackPressed here means the
        // fragment also handles the key-down itself, not only the later back press.
        val rootFragment = supportFragmentManager.fragments.first()
        return if (rootFragment is OnBackPressed)
            rootFragment.onBackPressed()
        else true
    }
}
