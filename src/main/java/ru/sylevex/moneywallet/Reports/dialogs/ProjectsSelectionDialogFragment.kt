/*
 * Shows a dialog for choosing which projects, and optionally the empty project, a report covers,
 * then writes that choice into the configuration of the current report's view model. select
 * creates the fragment, attaches OK and cancel listeners that finish a Maybe, and shows it.
 * onCreate injects dependencies and resolves the view model before onCreateDialog inflates the
 * views. The full project list from the database feeds a tree-shaped adapter, and its first
 * non-empty emission builds a string-keyed SelectionTracker whose observer copies each change down
 * to that project's descendants. A search box re-queries the database and refills the adapter
 * while keeping the selection, and OK stays disabled while nothing is chosen.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Maybe
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportProjectSelectionBinding
import ru.sylevex.moneywallet.helpers.ProjectHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ProjectsSelectionDialogFragment : DialogFragment() {
    @Inject
    lateinit var database: MoneyWalletDatabase

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Resolved in onCreate from the report selected in ReportsViewModel, and stays null when no
     * report is selected.
     */
    internal var viewModel: CustomReportViewModel? = null

    private var _binding: DialogReportProjectSelectionBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that span throws.
     */
    internal val binding: DialogReportProjectSelectionBinding get() = _binding!!

    /**
     * Seeded from the configuration in onCreate and then follows the checkbox; it only counts
     * while canHasEmptyProject is true.
     */
    private var includeEmptyProject: Boolean = false
    private var canHasEmptyProject: Boolean = true
    /**
     * Full, unfiltered list from the last getAll emission. The descendant walk and the
     * all-selected check in saveState use it, while the adapter may hold a search-filtered subset.
     */
    internal var items: List<Project>? = null

    /**
     * Created once, on the first non-empty project list; its keys are project UUIDs as strings.
     */
    internal var tracker: SelectionTracker<String>? = null

    private var okListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)

        val reportPresenter =
            ViewModelProvider(
                requireActivity(),
                viewModelFactory
            )[ReportsViewModel::class.java].selectedReport.value
        if (reportPresenter != null) {
            // Both providers use the activity as owner, so the dialog gets the view model
            // instances scoped to the activity; this one is looked up by the selected report's
            // reportType.
            viewModel =
                ViewModelProvider(
                    requireActivity(),
                    viewModelFactory
                )[reportPresenter.reportType]
            viewModel?.setPresenter(reportPresenter, requireActivity() as Context)
            includeEmptyProject = viewModel?.configuration?.considerEmptyProject() ?: false
        }
        // Defaults to true when no arguments or no flag were passed.
        canHasEmptyProject = arguments?.getBoolean(CAN_HAS_EMPTY_PROJECT, true) ?: true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportProjectSelectionBinding.inflate(layoutInflater)

        setupDialog()

        val alertDialog = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setTitle(R.string.report_settings_projects)
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> cancelListener?.invoke() }
            .setPositiveButton(R.string.dialog_ok) { _, _ -> okListener?.invoke() }
            .create()

        // The positive button can only be looked up once the dialog is shown, so the first enable
        // check runs here.
        alertDialog.setOnShowListener {
            raiseNoneSelected()
        }

        return alertDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the Maybe completes here instead of staying
        // pending. After a result it is already terminated and this does nothing.
        cancelListener?.invoke()
        super.onDestroy()
    }

    private fun includeEmptyProjectChecked(checked: Boolean) {
        includeEmptyProject = checked
        raiseNoneSelected()
    }

    /**
     * Raised while the code itself changes the selection, so the observer does not copy those
     * changes to descendants again.
     */
    internal var ignoreRecursiveSelection = false

    // The OK button is disabled when nothing (neither a project nor the empty project) is selected
    internal fun raiseNoneSelected() {
        // Example: with canHasEmptyProject true, includeEmptyProject false and no key selected,
        // isNone is true and OK is disabled; ticking only the empty-project box enables it. With
        // no tracker the selection counts as empty.
        val isNone = (canHasEmptyProject && includeEmptyProject).not() && tracker?.hasSelection()?.not() ?: true
        if(dialog != null) (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = isNone.not() ?: false
    }

    private fun setupDialog() {
        binding.includeEmptyProject.setOnCheckedChangeListener { _, isChecked ->
            includeEmptyProjectChecked(isChecked)
        }
        binding.includeEmptyProject.isChecked = includeEmptyProject
        // When the empty project is not allowed the box is hidden, and saveState leaves
        // considerEmptyProject unchanged.
        binding.includeEmptyProject.visibility = if (canHasEmptyProject) View.VISIBLE else View.GONE

        binding.checkAll.setOnClickListener {
            // Selects every project in the full list, including those hidden by the current
            // search.
            tracker?.setItemsSelected(items!!.map { it.id.asString() }, true)
            raiseNoneSelected()
        }

        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()
            raiseNoneSelected()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = ProjectAdapter()
        binding.recyclerView.adapter = adapter

        lifecycleScope.launch {
            database.projectDao.getAll().collect { projects ->
                items = projects

                adapter.setItems(projects)

                // With no projects no tracker is built. raiseNoneSelected then treats the
                // selection as empty, and saveState leaves the project list untouched. Later
                // emissions keep the tracker and the current selection.
                if (projects.isNotEmpty() && tracker == null) {
                    // getPosition returns -1 for a key whose project is not in the adapter's
                    // current list, such as one filtered out by the search.
                    val itemKeyProvider = object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                        override fun getKey(position: Int): String? {
                            val adapter = binding.recyclerView.adapter as ProjectAdapter
                            val project = adapter.mProjects[position].project

                            return project.id.asString()
                        }

                        override fun getPosition(key: String): Int {
                            val source = key.toUUID()

                            for((i, item) in (binding.recyclerView.adapter as ProjectAdapter).mProjects.withIndex()) {
                                if (item.project.id == source) {
                                    return i
                                }
                            }
                            return -1
                        }
                    }

                    tracker = SelectionTracker.Builder(
                        "mySelection",
                        binding.recyclerView,
                        itemKeyProvider,
                        object : ItemDetailsLookup<String>() {
                            // Maps a touch to the project row under the pointer; a touch outside
                            // any row yields null, so the tracker ignores it.
                            override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                                val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                                if (view != null) {
                                    val holder =
                                        binding.recyclerView.getChildViewHolder(view) as? ProjectHolder
                                    if (holder is ProjectHolder) {
                                        return object : ItemDetails<String>() {
                                            override fun getPosition(): Int = holder.bindingAdapterPosition
                                            override fun getSelectionKey(): String = holder.project!!.id.asString()
                                        }
                                    }
                                }
                                return null
                            }
                        },
                        StorageStrategy.createStringStorage()
                    ).build()

                    // Seeds the selection with the saved project ids, or with every project when
                    // none are saved, because null in the configuration stands for all projects.
                    if (viewModel!!.configuration.projects != null) viewModel!!.configuration.projects!!.forEach {
                        tracker!!.select(it.asString())
                    } else projects.forEach { tracker!!.select(it.id.asString()) }

                    tracker!!.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                        // Applies the new state of a project to all of its descendants
                        override fun onItemStateChanged(key: String, selected: Boolean) {
                            if (ignoreRecursiveSelection) return

                            // Raised before setItemsSelected, whose per-key callbacks would
                            // otherwise re-enter this method once for each child.
                            ignoreRecursiveSelection = true

                            val childKeys = mutableListOf<String>()
                            val parents = mutableListOf<Project>()

                            val target = key.toUUID()
                            for(item in items!!) {
                                if(item.id == target) {
                                    parents.add(item)
                                    break
                                }
                            }

                            // Breadth-first walk over the full list, where each dequeued id adds
                            // its direct children. Example: A is the parent of B and B of C;
                            // deselecting A collects B and C and deselects both.
                            while (parents.isNotEmpty()) {
                                val parentId = parents[0].id
                                parents.removeAt(0)

                                items!!.forEachIndexed { i, item ->
                                    if(item.parentId == parentId) {
                                        parents.add(items!![i])
                                        childKeys.add(items!![i].id.asString())
                                    }
                                }
                            }

                            if(childKeys.isNotEmpty()) tracker!!.setItemsSelected(childKeys, selected)

                            ignoreRecursiveSelection = false
                        }

                        override fun onSelectionChanged() {
                            raiseNoneSelected()
                        }
                    })

                    // The adapter reads each checkbox state from the tracker, so it needs the
                    // tracker before rows are bound.
                    adapter.setTracker(tracker)
                }

                raiseNoneSelected()
            }
        }

        // Waits 400 ms after typing stops and skips repeated text; flatMapLatest drops the query
        // for the previous pattern. Wrapping the pattern in % gives a substring match.
        lifecycleScope.launchWhenStarted {
            binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest {pattern ->
                    database.projectDao.getAllFlow("%$pattern%")
                }
                .collect { projects ->
                    // The tracker drops keys that have no row, so hidden selections are put back
                    // without touching their descendants.
                    val selected = tracker?.selection?.toList()
                    ignoreRecursiveSelection = true
                    adapter.setItems(projects)
                    if (selected != null) tracker?.setItemsSelected(selected, true)
                    ignoreRecursiveSelection = false
                }
        }
    }

    private fun saveState() {
        if(tracker != null) {
            // A selection as large as the full list is stored as null, the same value that seeds
            // all projects on the next opening. Example: with 5 projects, 5 selected store null
            // and 3 selected store those 3 ids.
            if (tracker!!.selection.size() != items!!.size) {
                viewModel!!.configuration.projects = tracker!!.selection.map { it.toUUID() }
            } else {
                viewModel!!.configuration.projects = null
            }
        }

        if (canHasEmptyProject) viewModel!!.configuration.setConsiderEmptyProject(includeEmptyProject)
    }

    inner class ProjectHolder (inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_project, parent, false)),
        CompoundButton.OnCheckedChangeListener {

        private val mCheckBox: CheckBox = itemView.findViewById(R.id.checkBox)

        var project: Project? = null

        init {
            mCheckBox.setOnCheckedChangeListener(this)
        }

        /**
         * Indents the label by five spaces per level, so level 2 gives ten spaces. Setting
         * isChecked fires onCheckedChanged only when the value actually changes.
         */
        fun bind(project: Project?, level: Int, isActivated: Boolean) {
            this.project = project

            mCheckBox.text = String.format("%s%s", " ".repeat(level * 5), project!!.name)
            mCheckBox.isChecked = isActivated
        }

        /**
         * Sends checkbox clicks to the tracker, whose observer then updates descendants and the OK
         * button.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val key = project!!.id.asString()

            if(isChecked) {
                tracker!!.select(key)
            } else {
                tracker!!.deselect(key)
            }
        }


    }

    inner class ProjectAdapter : RecyclerView.Adapter<ProjectHolder>() {
        private var mTracker: SelectionTracker<String>? = null
        var mProjects: List<ProjectItem> = mutableListOf()

        init {
            // Stable ids come from getItemId, which folds the UUID's two 64-bit halves together
            // with xor.
            setHasStableIds(true)
        }

        fun setTracker(tracker: SelectionTracker<String>?) {
            mTracker = tracker
        }

        override fun getItemCount(): Int = mProjects.size

        override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
            val tm = mProjects[position]
            // A row is bound only once a tracker is set, and its check state comes from the
            // tracker by key.
            if(mTracker != null) {
                holder.bind(
                    tm.project,
                    tm.level,
                    mTracker!!.isSelected(tm.project.id.asString())
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder {
            val layoutInflater = LayoutInflater.from(context)
            return ProjectHolder(layoutInflater, parent)
        }

        fun setItems(items: List<Project>) {
            val treeProjects = mutableListOf<ProjectItem>()

            // Sorting by the full name, whether stored or built by ProjectHelper from the list,
            // keeps siblings in name order when the tree is rebuilt.
            val sortedProjects = items.sortedBy { if (!it.fullName.isNullOrBlank()) it.fullName else ProjectHelper.getFullName(it, items) }
            // Only projects without a parent start a subtree, so a project whose parent is absent
            // from the list, for example filtered out by the search, is not shown.
            sortedProjects.forEachIndexed { _, project ->
                if(project.parentId == null) fillProjects(project, 0, sortedProjects, treeProjects)
            }

            mProjects = treeProjects

            notifyDataSetChanged()
        }

        private fun fillProjects(item: Project, iteration: Int, all: List<Project>, list: MutableList<ProjectItem>) {
            // Caps depth: a root is level 0, and projects below level 128 are dropped along with
            // their subtrees.
            if(iteration > MAX_PARENT_LEVEL) return
            list.add(ProjectItem(item, iteration))
            all.forEach {
                if(it.parentId != null)
                    if(it.parentId == item.id) fillProjects(it, iteration +1, all, list)
            }
        }

        override fun getItemId(position: Int): Long {
            val project = mProjects[position].project

            return (project.id.mostSignificantBits xor project.id.leastSignificantBits)
        }

        /**
         * One visible row: the project and its depth in the tree, used for indentation.
         */
        inner class ProjectItem(val project: Project, val level: Int)
    }

    companion object {
        private const val CAN_HAS_EMPTY_PROJECT = "CAN_HAS_EMPTY_PROJECT"
        private const val MAX_PARENT_LEVEL = 128

        /**
         * Emits Unit after OK, once saveState has written the choice into the configuration, and
         * completes without a value on cancel. The timestamp gives each fragment a distinct tag.
         */
        fun select(fragmentManager: FragmentManager?, canHasEmptyProject: Boolean) = Maybe.create<Unit> { emitter ->
            val fragment = ProjectsSelectionDialogFragment()

            val bundle = Bundle()
            bundle.putBoolean(CAN_HAS_EMPTY_PROJECT, canHasEmptyProject)
            fragment.arguments = bundle

            fragment.okListener = {
                fragment.saveState()
                emitter.onSuccess(Unit)
            }
            fragment.cancelListener = { emitter.onComplete() }

            fragment.show(fragmentManager!!, "ReportProjectsEditDialog" + Date().time)
        }
    }

}
