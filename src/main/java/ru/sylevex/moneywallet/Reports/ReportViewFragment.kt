/*
 * Shows the report picked in the activity's ReportsViewModel inside report_view_container and lets
 * the user switch between line, bar, pie and list renderings through a bottom navigation bar.
 * Picking a chart item opens that item's transactions. onCreate resolves the report-specific view
 * model, or goes back when nothing is selected. onCreateView then shows only the renderings that
 * model supports and reopens the last one chosen. Every rendering, and the transactions list, is
 * placed under the tag "reportView", which is how isCurrentView, changeCurrentView and
 * onBackPressed find it.
 */
package ru.sylevex.moneywallet.Reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import ru.sylevex.moneywallet.OnBackPressed
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.views.ReportBarView
import ru.sylevex.moneywallet.Reports.views.ReportLineView
import ru.sylevex.moneywallet.Reports.views.ReportViewBarFragment
import ru.sylevex.moneywallet.Reports.views.ReportViewLineFragment
import ru.sylevex.moneywallet.Reports.views.ReportViewListFragment
import ru.sylevex.moneywallet.Reports.views.ReportViewPieFragment
import ru.sylevex.moneywallet.Reports.views.ReportViewTransactionsFragment
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentReportViewBinding
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ReportViewFragment : Fragment(), OnBackPressed {

    companion object {
        /**
         * Preferences file holding only the key "id", the menu item id of the last rendering
         * shown, where 0 means none is stored.
         */
        private const val PrefsName = "ReportPrefs"
        fun newInstance() = ReportViewFragment().apply {
            arguments = Bundle()
        }
    }

    private var _binding: FragmentReportViewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    /**
     * Stays null when no report was selected, and every later step checks for that.
     */
    private var viewModel: CustomReportViewModel? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var database: MoneyWalletDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as App).appComponent.inject(this)

        // The view model class comes from the selected report's reportType, and both lookups are
        // scoped to the activity, so the instance outlives this fragment and is the one any other
        // caller gets from the activity for that class.
        ViewModelProvider(requireActivity(), viewModelFactory).get(ReportsViewModel::class.java)
            .selectedReport.value?.apply {
                viewModel =
                    ViewModelProvider(requireActivity(), viewModelFactory).get(reportType)
                viewModel?.setPresenter(this, requireActivity())
            }
        // With no selected report, the fragment asks the activity to go back instead of showing an
        // empty screen.
        if (viewModel == null)
            requireActivity().onBackPressed()
        // The fragment itself, not its view, is the lifecycle owner, so this observer lives until
        // onDestroy removes it. An item whose id the isEmpty helper reports as empty is ignored.
        // Any other item pushes the transactions list onto the back stack as "transactions" and
        // hides the navigation bar and options menu until onBackPressed restores them.
        viewModel?.selectedChartItem()?.observe(this) {
            if (it!!.id.isEmpty()) return@observe
            requireActivity().supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(
                    R.id.report_view_container,
                    ReportViewTransactionsFragment(),
                    "reportView"
                )
                addToBackStack("transactions")
                commit()
            }
            binding.reportSelection.visibility = View.GONE
            setHasOptionsMenu(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The options menu is offered only when the activity has a fragment_container view.
        val checkForMenu = (lifecycleActivity?.findViewById(R.id.fragment_container) as View?)
        setHasOptionsMenu(checkForMenu != null)

        _binding = FragmentReportViewBinding.inflate(inflater, container, false)
        if (viewModel == null) {
            return binding.root
        }
        refreshNavigationBar()
        binding.reportSelection.menu.apply {
            findItem(R.id.report_view_line).isVisible = viewModel!!.hasLineView()
            findItem(R.id.report_view_bar).isVisible = viewModel!!.hasBarView()
            findItem(R.id.report_view_pie).isVisible = viewModel!!.hasPieView()
            findItem(R.id.report_view_list).isVisible = viewModel!!.hasListView()
            // The first visible item whose id equals the stored one is checked and opened with
            // forceUpdate, which skips the isCurrentView test. With nothing stored (0), the first
            // visible item is taken. If the stored id belongs to a hidden item, say bar when
            // hasBarView is false, no rendering is opened here.
            val lastIdWas = requireContext().getSharedPreferences(PrefsName, 0).getInt("id", 0)
            repeat(this.size()) {
                val menu = getItem(it)
                if (menu.isVisible) {
                    if (menu.itemId == lastIdWas || lastIdWas == 0) {
                        menu.isChecked = true
                        changeCurrentView(menu.itemId, true)
                        return@apply
                    }
                }
            }
        }

        // Runs even when no rendering was opened above.
        viewModel!!.refreshIfChanged()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-null value shows the bar at that progress. Null hides it as INVISIBLE, which keeps
        // its space in the layout.
        viewModel?.progress()?.observe(viewLifecycleOwner) {
            if (it != null)
                binding.progressBar.apply {
                    visibility = View.VISIBLE
                    progress = it
                }
            else
                binding.progressBar.visibility = View.INVISIBLE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the fragment-scoped observer added in onCreate, since a view lifecycle would
        // not remove it.
        viewModel?.selectedChartItem()?.removeObservers(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_report, menu)
    }

    /**
     * Hides the bar and drops its listener when the view model offers none of the four renderings,
     * and otherwise re-arms the listener. onBackPressed calls this after the transactions list
     * closes. Returning true from the listener lets the tapped item show as selected.
     */
    private fun refreshNavigationBar() {
        if (viewModel == null || _binding == null) return
        if (!viewModel!!.hasLineView() && !viewModel!!.hasBarView() && !viewModel!!.hasPieView() && !viewModel!!.hasListView()) {
            binding.reportSelection.apply {
                setOnItemSelectedListener(null)
                visibility = View.GONE
            }
        } else {
            binding.reportSelection.apply {
                setOnItemSelectedListener {
                    changeCurrentView(it.itemId)
                    true
                }
                visibility = View.VISIBLE
            }
        }
    }

    private fun changeCurrentView(@IdRes itemId: Int, forceUpdate: Boolean = false) {
        // Taps on the rendering already shown do nothing; only the restore in onCreateView forces
        // a rebuild.
        if (!forceUpdate && isCurrentView(itemId)) return
        // The id is saved before the fragment is chosen, so an id outside the four cases is still
        // stored even though no view changes.
        requireContext().getSharedPreferences(PrefsName, 0).edit().putInt("id", itemId).apply()
        // Look for a report-specific view fragment named after the view model, else use the generic one
        val fragment = when (itemId) {
            R.id.report_view_bar ->
                try {
                    // A view model named
                    // ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
                    // maps to
                    // ru.sylevex.moneywallet.Reports.views.CustomReportViewBarFragment.
                    // Any failure (no such class, not a Fragment, no public no-arg constructor)
                    // falls back to the generic fragment.
                    Class.forName(
                        viewModel!!.javaClass.name.replace("ReportViewModel", "")
                            .replace(".ViewModels.", ".views.") +
                                ReportViewBarFragment::class.java.simpleName
                    )
                        .asSubclass(Fragment::class.java)
                        .newInstance()
                } catch (e: Exception) {
                    ReportViewBarFragment()
                }
            R.id.report_view_line ->
                try {
                    Class.forName(
                        viewModel!!.javaClass.name.replace(
                            "ReportViewModel",
                            ""
                        )
                            .replace(".ViewModels.", ".views.") +
                                ReportViewLineFragment::class.java.simpleName
                    )
                        .asSubclass(Fragment::class.java)
                        .newInstance()
                } catch (e: Exception) {
                    ReportViewLineFragment()
                }
            R.id.report_view_list ->
                try {
                    Class.forName(
                        viewModel!!.javaClass.name.replace(
                            "ReportViewModel",
                            ""
                        )
                            .replace(".ViewModels.", ".views.") +
                                ReportViewListFragment::class.java.simpleName
                    )
                        .asSubclass(Fragment::class.java)
                        .newInstance()
                } catch (e: Exception) {
                    ReportViewListFragment()
                }
            R.id.report_view_pie ->
                try {
                    Class.forName(
                        viewModel!!.javaClass.name.replace(
                            "ReportViewModel",
                            ""
                        )
                            .replace(".ViewModels.", ".views.") +
                                ReportViewPieFragment::class.java.simpleName
                    )
                        .asSubclass(Fragment::class.java)
                        .newInstance()
                } catch (e: Exception) {
                    ReportViewPieFragment()
                }
            else -> null
        }
        // If the transactions list is showing, the top back-stack entry is popped first so the new
        // rendering replaces it. The replace itself is not added to the back stack, so switching
        // renderings never makes the stack grow.
        if (fragment != null) {
            requireActivity().supportFragmentManager.apply {
                if (findFragmentByTag("reportView") is ReportViewTransactionsFragment)
                    popBackStack()
                beginTransaction().apply {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    replace(
                        R.id.report_view_container,
                        fragment,
                        "reportView"
                    )
                    commit()
                }
            }
        }
    }

    /**
     * Returns true when the fragment tagged "reportView" already matches the requested item, and
     * also when lifecycleActivity is null, which makes changeCurrentView do nothing. Line and bar
     * are matched through the ReportLineView and ReportBarView types, and list and pie through the
     * generic fragment classes, so a report-specific class counts only if it is of that type.
     */
    private fun isCurrentView(itemId: Int): Boolean {
        var result = true
        lifecycleActivity?.apply {
            requireActivity().supportFragmentManager.apply {
                val fragment = findFragmentByTag("reportView")
                if (itemId == R.id.report_view_list && fragment is ReportViewListFragment) return result
                if (itemId == R.id.report_view_line && fragment is ReportLineView) return result
                if (itemId == R.id.report_view_bar && fragment is ReportBarView) return result
                if (itemId == R.id.report_view_pie && fragment is ReportViewPieFragment) return result
                result = false
            }
        }
        return result
    }

    override fun onBackPressed(): Boolean {
        requireActivity().supportFragmentManager.apply {
            // With fewer than two entries, meaning no transactions list is layered on top, back
            // closes the report: the rendering is removed and the view model's report is
            // cancelled. Otherwise this method only restores the menu and navigation bar hidden
            // for the transactions list, and pops nothing itself.
            if (this.backStackEntryCount < 2) {
                findFragmentByTag("reportView")?.let { fragment ->
                    beginTransaction().apply {
                        remove(fragment)
                        commit()
                    }
                }
                viewModel?.cancelReport()
            } else {
                setHasOptionsMenu(true)
                refreshNavigationBar()
            }
        }
        // Cleared in both branches, so the next report opens at its first visible rendering.
        requireContext().getSharedPreferences(PrefsName, 0).edit().clear().apply()
        return true
    }


}
