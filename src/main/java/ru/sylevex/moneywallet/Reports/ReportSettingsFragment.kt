/*
 * Shows the settings of the currently selected custom report as a list and lets the user edit and
 * save them. onCreate reads the selected report from the activity-scoped ReportsViewModel and
 * obtains that report type's CustomReportViewModel. The adapter makes one row per entry of that
 * view model's getReportSettings, and each row shows a summary built from the shared configuration
 * and from database lookups. Tapping a row goes through settingsItemClick to a selection dialog or
 * a single-choice AlertDialog, whose result leads to refresh. refresh rebinds that row and updates
 * the menu, so "save new" and "replace" are enabled only while configuration.changed() is true.
 */
package ru.sylevex.moneywallet.Reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.util.Date
import java.util.UUID

import javax.inject.Inject

import kotlin.math.min

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.dialogs.AccountsSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.CategoriesSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.NewCustomReportDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.ProjectsSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.ReceiversSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.ReportDateRangeDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.TagsSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.models.ConfirmStatus
import ru.sylevex.moneywallet.Reports.models.ReportDateRange
import ru.sylevex.moneywallet.Reports.models.ReportFrequency
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentReportSettingsBinding
import ru.sylevex.moneywallet.helpers.isEmpty

/**
 * Needs a report selected in ReportsViewModel before onCreate runs; otherwise viewModel stays null
 * and the first !! in onCreateView throws.
 */
class ReportSettingsFragment : Fragment() {
    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView, so the
     * view tree is not held after the view is destroyed.
     */
    private var _binding: FragmentReportSettingsBinding? = null
    /**
     * Throws if read outside that window. refresh reads _binding directly, so a dialog result that
     * arrives after onDestroyView finds no view and rebinds nothing.
     */
    private val binding get() = _binding!!

    /**
     * Injected in onCreate and queried synchronously in both click handling and row binding, for
     * currencies, accounts, categories, projects, receivers and tags.
     */
    @Inject
    lateinit var database: MoneyWalletDatabase

    /**
     * Used for both view models with the activity as owner, so this fragment shares those
     * instances with the activity and with any other fragment that uses the same owner.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The selected report's view model, looked up by class in onCreate. It stays null if nothing
     * is selected, and every later use goes through !!.
     */
    private var viewModel: CustomReportViewModel? = null

    /**
     * Kept from onCreateOptionsMenu so updateMenu can toggle items after later edits. It is null
     * until the menu exists, which makes updateMenu a no-op before then.
     */
    private var optionsMenu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)

        // selectedReport.value is read once, so a later change of selection does not reach an
        // already created fragment.
        val presenter = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(ReportsViewModel::class.java).selectedReport.value
        presenter?.let {
            // reportType is passed directly to get as the view-model class, so each report type
            // resolves to its own activity-scoped instance.
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
                .get(it.reportType)
        }
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReportSettingsBinding.inflate(inflater, container, false)

        // The settings array is read once, here. refresh later finds positions in a fresh
        // getReportSettings result, so both calls must list the same items in the same order.
        val adapter = ReportSettingsAdapter(viewModel!!.getReportSettings(), ::settingsItemClick)
        binding.reportSettingsRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.reportSettingsRecyclerView.adapter = adapter

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the inflate in onCreateView; after this line, binding throws but _binding?.
        // chains simply stop.
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_report_settings, menu)
        // The menu is stored before updateMenu so that its lookups find the items just inflated.
        optionsMenu = menu

        // Sets the initial enabled state from the configuration as it stands when the menu is
        // built.
        updateMenu()
    }

    private fun updateMenu() {
        // Both items share one condition, configuration.changed(), so neither saving nor replacing
        // is possible until a setting has been edited. findItem returning null skips an item
        // silently.
        optionsMenu?.findItem(R.id.save_new_report)?.also { it.isEnabled = viewModel!!.configuration.changed() }
        optionsMenu?.findItem(R.id.replace_existing_report)?.also { it.isEnabled = viewModel!!.configuration.changed() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save_new_report -> {
                // subscribe() starts the naming dialog flow. Only a success value runs the save
                // block, and the returned subscription is not stored.
                NewCustomReportDialogFragment.createCustomReport(requireActivity().supportFragmentManager)
                    .doOnSuccess {
                        // it is the value emitted by the dialog, handed straight to saveNewReport
                        // together with the activity.
                        viewModel?.saveNewReport(requireActivity(), it)

                        // viewModel!!.presenter is read only after saveNewReport has run, and is
                        // then added to the shared report list held by ReportsViewModel.
                        ViewModelProvider(requireActivity(), viewModelFactory)
                            .get(ReportsViewModel::class.java)
                            .addCustomReport(viewModel!!.presenter!!)

                        // Re-evaluates the menu, so the items reflect whatever
                        // configuration.changed() returns after saving.
                        updateMenu()
                    }
                    .subscribe()

                return true
            }
            R.id.replace_existing_report -> {
                // Saves over the current report rather than creating a new one. The menu is
                // refreshed afterwards for the same reason as above.
                viewModel!!.saveCurrentConfiguration(requireContext())
                updateMenu()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Rebinds only the first row whose setting equals settingsItem. If no row matches, nothing is
     * rebound, but the menu is still updated. Example: for settings [Dates, Accounts,
     * ReportCurrency], refreshing ReportCurrency notifies position 2.
     */
    private fun refresh(settingsItem: ReportSettings) {
        val reportSettings = viewModel!!.getReportSettings()
        for (position in reportSettings.indices) {
            if (reportSettings[position] == settingsItem) {
                _binding?.reportSettingsRecyclerView?.adapter?.notifyItemChanged(position)
                break
            }
        }

        updateMenu()
    }

    /**
     * title is the row's displayed title text and becomes the title of the single-choice dialogs.
     * Inside with, bare calls such as confirmation() and setSplitProjects() go to the
     * configuration. Settings with no branch here do nothing when tapped.
     */
    private fun settingsItemClick(reportSettings: ReportSettings, title: String) {
        with (viewModel!!.configuration) {
            when (reportSettings) {
                ReportSettings.Dates -> {
                    // Only a refresh callback is attached here; setOnApply runs it when the dialog
                    // applies.
                    ReportDateRangeDialogFragment()
                        .apply {
                            setOnApply { refresh(reportSettings) }
                        }
                        .show(requireActivity().supportFragmentManager, "ReportDateRangeEditDialog")
                }

                ReportSettings.Accounts, ReportSettings.SeveralAccounts -> {
                    // The boolean is true only for SeveralAccounts. refresh runs only when the
                    // selection emits a success value.
                    AccountsSelectionDialogFragment.select(
                        requireActivity().supportFragmentManager,
                        reportSettings == ReportSettings.SeveralAccounts)
                        .doOnSuccess { refresh(reportSettings) }
                        .subscribe()
                }

                ReportSettings.Categories,
                ReportSettings.IncomeCategories,
                ReportSettings.ExpenseCategories,
                ReportSettings.SeveralCategories -> {
                    // Passes the setting itself, plus 5 as the third argument for
                    // SeveralCategories only and null for the other three category kinds.
                    CategoriesSelectionDialogFragment.select(
                        requireActivity().supportFragmentManager,
                        reportSettings,
                        if (reportSettings == ReportSettings.SeveralCategories) 5 else null)
                        .doOnSuccess { refresh(reportSettings) }
                        .subscribe()
                }

                ReportSettings.Projects, ReportSettings.AtLeastOneProject -> {
                    // The boolean is true for Projects and false for AtLeastOneProject. The
                    // Receivers and Tags branches below use the same pattern.
                    ProjectsSelectionDialogFragment.select(
                        requireActivity().supportFragmentManager,
                        reportSettings == ReportSettings.Projects)
                        .doOnSuccess { refresh(reportSettings) }
                        .subscribe()
                }

                ReportSettings.Receivers, ReportSettings.AtLeastOneReceiver -> {
                    ReceiversSelectionDialogFragment.select(
                        requireActivity().supportFragmentManager,
                        reportSettings == ReportSettings.Receivers)
                        .doOnSuccess { refresh(reportSettings) }
                        .subscribe()
                }

                ReportSettings.Tags, ReportSettings.AtLeastOneTag -> {
                    TagsSelectionDialogFragment.select(
                        requireActivity().supportFragmentManager,
                        reportSettings == ReportSettings.Tags)
                        .doOnSuccess { refresh(reportSettings) }
                        .subscribe()
                }

                ReportSettings.TransactionConfirmStatus -> {
                    // These items must stay in ConfirmStatus constant order. The checked row is
                    // confirmation().ordinal, and a tap maps back through
                    // ConfirmStatus.values()[which], so row index 1 always becomes the second
                    // constant.
                    val items = arrayOf<CharSequence>(
                        getString(R.string.report_settings_transaction_confirmation_status_any_transaction),
                        getString(R.string.report_settings_transaction_confirmation_status_confirmed_transactions),
                        getString(R.string.report_settings_transaction_confirmation_status_not_confirmed_transactions)
                    )

                    AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, confirmation().ordinal) { dialog, which ->
                            setConfirmStatus(ConfirmStatus.values()[which])
                            // The dialog has no OK button: the first tap applies the choice,
                            // closes the dialog and rebinds the row.
                            dialog.dismiss()
                            refresh(reportSettings)
                        }
                        .show()
                }

                ReportSettings.ReportCurrency -> {
                    // Read again on every tap. items and checkedItem are built from this same
                    // list, so dialog indices line up with currencies.
                    val currencies = database.currencyDao.getAll()
                    val items = arrayOfNulls<CharSequence>(currencies.size)
                    // -1 leaves no row checked when the stored id matches no currency and no main
                    // currency applies.
                    var checkedItem = -1
                    // A local copy for matching only. The click lambda writes through
                    // this.currencyId, which inside with refers to the configuration property, not
                    // to this local.
                    val currencyId = currencyId
                    for (i in currencies.indices) {
                        items[i] = String.format("%s, %s", currencies[i].name, currencies[i].suffix)
                        // An empty currency id stands for the main currency
                        if (currencies[i].id == currencyId
                            || currencyId.isEmpty() && currencies[i].isMain)
                            // The loop does not break, so if several rows match, the last one is
                            // checked.
                            checkedItem = i
                    }

                    // A choice always stores a concrete id. Picking the main currency therefore
                    // replaces an empty id with that currency's own id, and bind shows both cases
                    // as the main currency.
                    AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, checkedItem) { dialog, which ->
                            this.currencyId = currencies[which].id
                            dialog.dismiss()
                            refresh(reportSettings)
                        }
                        .show()
                }

                ReportSettings.ReportFrequency -> {
                    // The order Day, Week, Month, Year must match ReportFrequency, because the
                    // checked row is frequency.ordinal and a tap indexes ReportFrequency.values().
                    val items = arrayOf<CharSequence>(
                        getString(R.string.report_settings_report_frequency_day),
                        getString(R.string.report_settings_report_frequency_week),
                        getString(R.string.report_settings_report_frequency_month),
                        getString(R.string.report_settings_report_frequency_year))

                    // The current value is read from viewModel.frequency but written through the
                    // configuration's setReportFrequency.
                    AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, viewModel!!.frequency.ordinal) { dialog, which ->
                            setReportFrequency(ReportFrequency.values()[which])
                            dialog.dismiss()
                            refresh(reportSettings)
                        }
                        .show()
                }

                ReportSettings.SplitCategories -> {
                    // Index 0 means false and 1 means true, both for the checked row and when
                    // converting which back to a Boolean. IncludeSubcategories and SplitProjects
                    // use the same mapping.
                    val items = arrayOf<CharSequence>(
                        getString(R.string.report_settings_split_categories_false),
                        getString(R.string.report_settings_split_categories_true)
                    )

                    AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, if (splitCategories()) 1 else 0) { dialog, which ->
                            setSplitCategories(which == 1)
                            dialog.dismiss()
                            refresh(reportSettings)
                        }
                        .show()
                }

                ReportSettings.IncludeSubcategories -> {
                    val items = arrayOf<CharSequence>(
                        getString(R.string.report_settings_include_subcategories_false),
                        getString(R.string.report_settings_include_subcategories_true)
                    )

                    AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, if (includeSubcategories()) 1 else 0) { dialog, which ->
                            setIncludeSubcategories(which == 1)
                            dialog.dismiss()
                            refresh(reportSettings)
                        }
                        .show()
                }

                ReportSettings.SplitProjects -> {
                    val items = arrayOf<CharSequence>(
                        getString(R.string.report_settings_split_projects_false),
                        getString(R.string.report_settings_split_projects_true)
                    )

                    AlertDialog.Builder(requireContext())
                        .setTitle(title)
                        .setSingleChoiceItems(items, if (splitProjects()) 1 else 0) { dialog, which ->
                            setSplitProjects(which == 1)
                            dialog.dismiss()
                            refresh(reportSettings)
                        }
                        .show()
                }

                else -> {}
            }
        }
    }

    /**
     * Renders one setting as a title and a value summary. It is an inner class so it can reach
     * viewModel, database and getString of the enclosing fragment.
     */
    private inner class ReportSettingsHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val onClick: (ReportSettings, String) -> Unit
    ) : RecyclerView.ViewHolder(inflater.inflate(
        R.layout.list_item_report_settings, parent, false)) {

        /**
         * The !! fails when the holder is constructed if the row layout lacks either id.
         */
        private val titleTextView = itemView.findViewById<TextView>(R.id.settings_title)!!
        private val valueTextView = itemView.findViewById<TextView>(R.id.settings_value)!!

        /**
         * Written by bind and read by the click listener, so a click before the first bind would
         * throw an uninitialized-property exception.
         */
        private lateinit var mReportSettings: ReportSettings

        /**
         * Everything is read fresh from the configuration and the DAOs on each bind, so the rebind
         * triggered by refresh shows edits. List values are summarised as at most three names,
         * followed by ", ..." when more are selected.
         */
        fun bind(reportSettings: ReportSettings) {
            mReportSettings = reportSettings
            with (viewModel!!.configuration) {
                when (mReportSettings) {
                    ReportSettings.Dates -> {
                        titleTextView.setText(R.string.report_settings_dates)

                        // Named ranges map to fixed strings; any other range is printed as an
                        // explicit pair of dates.
                        when (viewModel!!.dateRange) {
                            ReportDateRange.Months1 -> valueTextView.setText(R.string.report_settings_dates_month1)
                            ReportDateRange.PrevMonth -> valueTextView.setText(R.string.report_settings_dates_prev_month)
                            ReportDateRange.Months3 -> valueTextView.setText(R.string.report_settings_dates_months3)
                            ReportDateRange.HalfYear -> valueTextView.setText(R.string.report_settings_dates_half_year)
                            ReportDateRange.Year -> valueTextView.setText(R.string.report_settings_dates_year)
                            ReportDateRange.AllTheTime -> valueTextView.setText(R.string.report_settings_dates_all_the_time)

                            else -> {
                                // getDateRange must fill both slots. They are printed as "first -
                                // second", and a null in either slot makes the !! below throw.
                                val dates = arrayOfNulls<Date>(2)
                                getDateRange(dates, viewModel!!.dateRange)
                                // Medium style in the default locale.
                                val df = DateFormat.getDateInstance(DateFormat.MEDIUM)
                                valueTextView.setText(String.format("%s - %s", df.format(dates[0]!!), df.format(dates[1]!!)))
                            }
                        }
                    }

                    ReportSettings.Accounts, ReportSettings.SeveralAccounts -> {
                        titleTextView.setText(R.string.report_settings_accounts)

                        // This local var shadows the configuration's accounts, so the fallback
                        // below changes only what is displayed, never the stored selection.
                        var accounts = accounts
                        // Without a selection, fall back to up to three accounts marked for reports
                        if (accounts == null && reportSettings == ReportSettings.SeveralAccounts) {
                            // Only SeveralAccounts gets this fallback; for Accounts, a null
                            // selection means all accounts.
                            val favouriteAccounts = mutableListOf<UUID>()
                            // The destructuring takes the first component as the id and the sixth
                            // as the reports flag. Accounts are scanned in the order all() returns
                            // them, and the loop stops at the third flagged one.
                            for ((accId, _, _, _, _, addToReports) in database.accountDao.all()) {
                                if (addToReports) {
                                    favouriteAccounts.add(accId)
                                    if (favouriteAccounts.size >= 3)
                                        break
                                }
                            }
                            // If no account is flagged, accounts stays null and the no-accounts
                            // text is shown.
                            if (favouriteAccounts.isNotEmpty()) {
                                accounts = favouriteAccounts
                            }
                        }

                        when (accounts) {
                            null -> when (reportSettings) {
                                ReportSettings.Accounts ->
                                    valueTextView.setText(R.string.report_settings_accounts_all_accounts)
                                else ->
                                    valueTextView.setText(R.string.report_settings_accounts_no_accounts)
                            }

                            else -> valueTextView.setText(accounts
                                .map { database.accountDao.get(it) }
                                .mapNotNull { it?.name }
                                .take(3)
                                .joinToString(", ")
                                .let {
                                    // The ellipsis counts ids, not names found, and ids whose
                                    // account no longer exists are dropped by mapNotNull. Example:
                                    // five existing ids give "A, B, C, ...", while a fallback of
                                    // exactly three flagged accounts shows no ellipsis.
                                    if (accounts!!.size > 3) "$it, ..."
                                    else it
                                }
                            )
                        }
                    }

                    ReportSettings.Categories -> {
                        titleTextView.setText(R.string.report_settings_categories)

                        val cats = categories
                        // A null categories list means no explicit selection. In that case
                        // considerEmptyCategory alone picks between "any category" and "all
                        // non-empty".
                        val emptyCat = considerEmptyCategory()

                        when (cats) {
                            null -> when (emptyCat) {
                                true -> valueTextView.setText(R.string.report_settings_categories_any_category)
                                else -> valueTextView.setText(R.string.report_settings_categories_all_not_empty_category)
                            }

                            else -> {
                                val allCats =
                                    mutableListOf<String>()
                                // The empty-category label is placed first, so it takes one of the
                                // three visible slots.
                                if (emptyCat) {
                                    allCats.add(getString(R.string.report_settings_categories_empty_category))
                                }
                                allCats.addAll(
                                    cats
                                        .map { database.categoryDao.get(it) }
                                        .mapNotNull { it?.name }
                                )

                                valueTextView.setText(
                                    allCats
                                        .subList(0, min(3, allCats.size))
                                        .joinToString(", ")
                                        .let {
                                            // Because of min(limit, size), this is the same as
                                            // size > limit, where limit is 2 when the label uses a
                                            // slot and 3 otherwise. Example: with the label on and
                                            // 3 categories, the text is the label, two names and
                                            // ", ...". With the label off and 3 categories, all
                                            // three names are shown with no ellipsis.
                                            if (cats.size > min(if (emptyCat) 2 else 3, cats.size))
                                                "$it, ..."
                                            else it
                                        }
                                )
                            }
                        }
                    }

                    ReportSettings.Projects -> {
                        titleTextView.setText(R.string.report_settings_projects)

                        val projects =
                            projects
                        // Plays the same role for projects as considerEmptyCategory does for
                        // categories.
                        val emptyProject = considerEmptyProject()

                        when (projects) {
                            null -> when (emptyProject) {
                                true -> valueTextView.setText(R.string.report_settings_projects_any_project)
                                else -> valueTextView.setText(R.string.report_settings_projects_all_not_empty_project)
                            }

                            else -> {
                                val allProjects =
                                    mutableListOf<String>()
                                if (emptyProject) {
                                    allProjects.add(getString(R.string.report_settings_projects_empty_project))
                                }
                                allProjects.addAll(
                                    projects
                                        .map { database.projectDao.get(it) }
                                        .mapNotNull { it?.name }
                                )

                                // Same slicing as for categories: at most three entries, with the
                                // "empty project" label first.
                                valueTextView.text = allProjects
                                    .subList(0, min(3, allProjects.size))
                                    .joinToString(", ")
                                    .let {
                                        // Example: with emptyProject true and 2 projects, the
                                        // label and both names are shown; 2 > 2 is false, so no
                                        // ellipsis is added.
                                        if (projects.size > min(if (emptyProject) 2 else 3, projects.size))
                                            "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    ReportSettings.Receivers -> {
                        titleTextView.setText(R.string.report_settings_receivers)

                        val receivers =
                            receivers
                        // Same structure as Projects, using the receiver DAO and receiver strings.
                        val emptyReceiver = considerEmptyReceiver()

                        when (receivers) {
                            null -> when (emptyReceiver) {
                                true -> valueTextView.setText(R.string.report_settings_receivers_any_receiver)
                                else -> valueTextView.setText(R.string.report_settings_receivers_all_not_empty_receiver)
                            }

                            else -> {
                                val allReceivers =
                                    mutableListOf<String>()
                                if (emptyReceiver) {
                                    allReceivers.add(getString(R.string.report_settings_receivers_empty_receiver))
                                }
                                allReceivers.addAll(
                                    receivers
                                        .map { database.receiverDao.get(it) }
                                        .mapNotNull { it?.name }
                                )

                                valueTextView.text = allReceivers
                                    .subList(0, min(3, allReceivers.size))
                                    .joinToString(", ")
                                    .let {
                                        // Example: 4 receivers without the empty label show three
                                        // names, and 4 > 3 adds ", ...".
                                        if (receivers.size > min(if (emptyReceiver) 2 else 3, receivers.size))
                                            "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    // This case has no empty-project option, so a null list reads as all non-empty
                    // projects.
                    ReportSettings.AtLeastOneProject -> {
                        titleTextView.setText(R.string.report_settings_at_least_one_project)

                        val projects =
                            projects

                        when (projects) {
                            null -> valueTextView.setText(R.string.report_settings_projects_all_not_empty_project)

                            else -> {
                                valueTextView.text = projects
                                    .map { database.projectDao.get(it) }
                                    .mapNotNull { it?.name }
                                    .take(3)
                                    .joinToString(", ")
                                    .let {
                                        // Names of missing projects are dropped, but the ellipsis
                                        // still counts every stored id.
                                        if (projects.size > 3) "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    // Receiver counterpart of AtLeastOneProject: a null list reads as all
                    // non-empty receivers.
                    ReportSettings.AtLeastOneReceiver -> {
                        titleTextView.setText(R.string.report_settings_at_least_one_receiver)

                        val receivers =
                            receivers

                        when (receivers) {
                            null -> valueTextView.setText(R.string.report_settings_receivers_all_not_empty_receiver)

                            else -> {
                                valueTextView.text = receivers
                                    .map { database.receiverDao.get(it) }
                                    .mapNotNull { it?.name }
                                    .take(3)
                                    .joinToString(", ")
                                    .let {
                                        if (receivers.size > 3) "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    ReportSettings.AtLeastOneTag -> {
                        // Uses the same title string as Tags, but no without-tags label is added
                        // in this case.
                        titleTextView.setText(R.string.transaction_editor_field_tags)

                        when (tags) {
                            null -> valueTextView.setText(R.string.report_settings_tags_all_tags)

                            else -> {
                                val allTags =
                                    mutableListOf<String>()
                                allTags.addAll(
                                    tags!!.map { database.tagDao.get(it) }
                                        .mapNotNull { it?.name }
                                )

                                valueTextView.text = allTags
                                    .subList(0, min(3, allTags.size))
                                    .joinToString(", ")
                                    .let {
                                        // Equivalent to size > 3, since min(3, size) equals size
                                        // whenever size is 3 or less.
                                        if (tags!!.size > min(3, tags!!.size)) "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    // The stored list is shown as is. Unlike Categories, no empty-category entry
                    // is prepended.
                    ReportSettings.IncomeCategories -> {
                        titleTextView.setText(R.string.report_settings_income_categories)

                        val cats = categories

                        when (cats) {
                            null -> valueTextView.setText(R.string.report_settings_categories_all_income_categories)

                            else -> {
                                val allCats =
                                    cats
                                        .map { database.categoryDao.get(it) }
                                        .mapNotNull { it?.name }

                                valueTextView.text = allCats
                                    .take(3)
                                    .joinToString(", ")
                                    .let {
                                        if (cats.size > 3) "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    // Mirror of IncomeCategories, using the expense strings for the null case.
                    ReportSettings.ExpenseCategories -> {
                        titleTextView.setText(R.string.report_settings_expense_categories)

                        val cats = categories

                        when (cats) {
                            null -> valueTextView.setText(R.string.report_settings_categories_all_expense_categories)

                            else -> {
                                val allCats =
                                    cats
                                        .map { database.categoryDao.get(it) }
                                        .mapNotNull { it?.name }

                                valueTextView.text = allCats
                                    .take(3)
                                    .joinToString(", ")
                                    .let {
                                        if (cats.size > 3) "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    ReportSettings.TransactionConfirmStatus -> {
                        titleTextView.setText(R.string.report_settings_transaction_confirmation_status)

                        // A value outside these three leaves valueTextView unchanged.
                        when (confirmation()) {
                            ConfirmStatus.AnyTransaction -> valueTextView.setText(R.string.report_settings_transaction_confirmation_status_any_transaction)
                            ConfirmStatus.ConfirmedTransactions -> valueTextView.setText(R.string.report_settings_transaction_confirmation_status_confirmed_transactions)
                            ConfirmStatus.NotConfirmedTransactions -> valueTextView.setText(R.string.report_settings_transaction_confirmation_status_not_confirmed_transactions)
                            else -> {}
                        }
                    }

                    ReportSettings.ReportCurrency -> {
                        titleTextView.setText(R.string.report_settings_report_currency)

                        val id =
                            currencyId
                        // An empty id and the main currency's own id both show the main-currency
                        // text. Because of the &&, getMainCurrency is queried, and must return
                        // non-null, only when the id is non-empty.
                        when (!id.isEmpty() && id != database.currencyDao.getMainCurrency()!!.id) {
                            true -> {
                                // The stored id must still resolve to a currency; otherwise the !!
                                // throws during binding.
                                database.currencyDao.get(id)!!.let {
                                    valueTextView.text = String.format("%s, %s", it.name, it.suffix)
                                }
                            }

                            else -> {
                                valueTextView.setText(R.string.currency_maincurrency)
                            }
                        }
                    }

                    ReportSettings.ReportFrequency -> {
                        titleTextView.setText(R.string.report_settings_report_frequency)

                        // Read from the view model rather than the configuration, the same source
                        // the frequency dialog uses for its checked row. A value outside these
                        // four leaves the text unchanged.
                        when (viewModel!!.frequency) {
                            ReportFrequency.Day -> valueTextView.setText(R.string.report_settings_report_frequency_day)
                            ReportFrequency.Week -> valueTextView.setText(R.string.report_settings_report_frequency_week)
                            ReportFrequency.Month -> valueTextView.setText(R.string.report_settings_report_frequency_month)
                            ReportFrequency.Year -> valueTextView.setText(R.string.report_settings_report_frequency_year)
                            else -> {}
                        }
                    }

                    ReportSettings.SeveralCategories -> {
                        titleTextView.setText(R.string.report_settings_several_categories)

                        // With no stored selection, the five most frequent categories are shown
                        // instead, for display only. takeIf turns an empty result into null.
                        val cats = categories ?:
                            database.categoryDao.getTopFrequentCategories(5)
                                .takeIf { it.isNotEmpty() }
                                ?.map { it.id }

                        when (cats) {
                            // Reached only when there is neither a stored selection nor any
                            // frequent category.
                            null -> valueTextView.text = "???"

                            else -> {
                                valueTextView.text = cats
                                    .map { database.categoryDao.get(it) }
                                    .mapNotNull { it?.name }
                                    .take(3)
                                    .joinToString(", ")
                                    .let {
                                        // Example: the five-category fallback shows three names
                                        // followed by ", ...".
                                        if (cats.size > 3) "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    ReportSettings.IncludeSubcategories -> {
                        titleTextView.setText(R.string.report_settings_include_subcategories)
                        // Shows the same false/true pair of strings that the IncludeSubcategories
                        // dialog offers as its rows 0 and 1.
                        valueTextView.setText(
                            if (viewModel!!.configuration.includeSubcategories())
                                R.string.report_settings_include_subcategories_true
                            else
                                R.string.report_settings_include_subcategories_false)
                    }

                    ReportSettings.SplitCategories -> {
                        titleTextView.setText(R.string.report_settings_split_categories)
                        valueTextView.setText(
                            if (splitCategories()) {
                                R.string.report_settings_split_categories_true
                            } else {
                                R.string.report_settings_split_categories_false
                            }
                        )
                    }

                    ReportSettings.SplitProjects -> {
                        titleTextView.setText(R.string.report_settings_split_projects)
                        valueTextView.setText(
                            if (splitProjects()) {
                                R.string.report_settings_split_projects_true
                            } else {
                                R.string.report_settings_split_projects_false
                            }
                        )
                    }

                    ReportSettings.Tags -> {
                        titleTextView.setText(R.string.transaction_editor_field_tags)

                        // With no tag list, withoutTags decides between "with or without tags" and
                        // "with any tag only".
                        when (tags) {
                            null -> valueTextView.setText(
                                if (withoutTags())
                                    R.string.report_settings_tags_with_or_without
                                else
                                    R.string.report_settings_tags_with_any_tag_only)

                            else -> {
                                val allTags =
                                    mutableListOf<String>()
                                // When withoutTags is true, a leading label is added, handled like
                                // the empty category and project labels above.
                                val emptyTag = withoutTags()
                                if (emptyTag) {
                                    allTags.add(getString(R.string.report_settings_tags_without_tags_state))
                                }
                                allTags.addAll(
                                    tags!!
                                        .map { database.tagDao.get(it) }
                                        .mapNotNull { it?.name }
                                )

                                valueTextView.text = allTags
                                    .subList(0, min(3, allTags.size))
                                    .joinToString(", ")
                                    .let {
                                        // Example: with withoutTags and 2 tags, the label and both
                                        // names are shown with no ellipsis. With 3 tags, the
                                        // label, two names and ", ..." are shown.
                                        if (tags!!.size > min(if (emptyTag) 2 else 3, tags!!.size))
                                            "$it, ..."
                                        else it
                                    }
                            }
                        }
                    }

                    else -> {
                        // Settings without a case here show a generic title and the enum constant
                        // in angle brackets.
                        titleTextView.setText(R.string.report_settings_unknown)
                        valueTextView.text = "<$mReportSettings>"
                    }
                }
            }
        }

        init {
            itemView.setOnClickListener {
                // Passes the setting from the most recent bind and the title as currently
                // displayed, which settingsItemClick uses as the dialog title.
                this.onClick(mReportSettings, titleTextView.text.toString())
            }
        }
    }

    /**
     * Backed by a fixed array that is never re-read, so refresh can only rebind existing rows, not
     * add or remove them.
     */
    private inner class ReportSettingsAdapter(
        private val mItems: Array<ReportSettings>,
        private val onItemClick: (ReportSettings, String) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = mItems[position]
            (holder as ReportSettingsHolder).bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every holder gets the same callback, the settingsItemClick reference passed in
            // onCreateView.
            return ReportSettingsHolder(LayoutInflater.from(parent.context), parent, onItemClick)
        }
    }

    companion object {
        /**
         * The arguments Bundle stays empty; the report to show comes from the ReportsViewModel
         * selection read in onCreate.
         */
        fun newInstance() = ReportSettingsFragment().apply { arguments = Bundle() }
    }
}
