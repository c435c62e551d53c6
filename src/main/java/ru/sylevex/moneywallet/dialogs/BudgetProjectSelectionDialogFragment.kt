/*
 * Shows a dialog where the user picks projects, with an optional "no project" entry, and hands the
 * choice back as a Flow. The companion select() packs the current choice and the flag into
 * arguments, shows the fragment and wires its OK and cancel listeners to a channel. onCreateDialog
 * builds the dialog, and setupDialog restores the choice once the first project list loads and the
 * SelectionTracker is created. The tracker holds the checked project keys and is shared by the
 * adapter, the row checkboxes and the recursive observer. raiseNoneSelected keeps the OK button
 * enabled only while the result would not be empty.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import java.util.UUID

import javax.inject.Inject

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportProjectSelectionBinding
import ru.sylevex.moneywallet.databinding.ListItemReportProjectBinding
import ru.sylevex.moneywallet.helpers.ProjectHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.UUIDTypeConverter
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class BudgetProjectSelectionDialogFragment : DialogFragment() {
    @Inject
    lateinit var database: MoneyWalletDatabase

    private var _binding: DialogReportProjectSelectionBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Called once with the chosen list; a null entry stands for "no project".
     */
    private var okListener: ((List<Project?>) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * Full project list from the database. The search query never narrows it, so OK and "check
     * all" always work on every project, not just the visible rows.
     */
    private var items: List<Project> = emptyList()

    private val adapter = ProjectAdapter()

    /**
     * Stays null until the first non-empty project list arrives, because the tracker needs the
     * populated RecyclerView.
     */
    internal var tracker: SelectionTracker<String>? = null

    /**
     * Set while the observer cascades a change to descendants, so the selections it makes itself
     * are not cascaded again.
     */
    internal var ignoreRecursiveSelection = false

    private var includeEmptyProject = false
    private var canHasEmptyProject = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
        canHasEmptyProject = arguments?.getBoolean(ARG_CAN_HAS_EMPTY_PROJECT) ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportProjectSelectionBinding.inflate(layoutInflater)
        // The initial selection is read from the arguments, which must be non-null.
        setupDialog(arguments!!)
        val builder = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                val selectedItems: MutableList<Project?> = mutableListOf()
                val selection = tracker?.selection
                if (selection != null) {
                    // Example with three projects: all three checked and "no project" checked adds
                    // nothing, so OK returns an empty list; two checked returns those two.
                    if (selection.size() != items.size || !includeEmptyProject) {
                        selectedItems.addAll(items.filter { selection.contains(UUIDTypeConverter.fromUUID(it.id)) })
                    }
                    if (includeEmptyProject && canHasEmptyProject) {
                        // Null is added only when not every project is checked, so two of three
                        // checked plus "no project" gives the two projects and null, while all
                        // checked gives an empty list.
                        if (selection.size() != items.size) selectedItems.add(null)
                    }
                }
                okListener?.invoke(selectedItems)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                cancelListener?.invoke()
                dialog.cancel()
            }
        val alertDialog = builder.create()
        // The positive button exists only once the dialog is shown, so its initial enabled state
        // is set here.
        alertDialog.setOnShowListener { raiseNoneSelected() }
        return alertDialog
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Closes the result channel when the dialog is dismissed by back press or an outside touch
        // as well as by the cancel button.
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the flow ends here instead of staying open.
        // After OK the selection has already been handed over.
        cancelListener?.invoke()
        super.onDestroy()
    }

    private fun includeEmptyProjectChecked(includeEmptyProject: Boolean) {
        this.includeEmptyProject = includeEmptyProject
        raiseNoneSelected()
    }

    internal fun raiseNoneSelected() {
        // OK is disabled when the tracker has nothing selected, unless "no project" is both
        // allowed and checked; with canHasEmptyProject false the checkbox never counts.
        val noneSelected = !(canHasEmptyProject && includeEmptyProject) && tracker?.hasSelection() != true
        val dialog = dialog
        if (dialog != null) {
            val alertDialog = getDialog() as AlertDialog
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let { it.isEnabled = !noneSelected }
        }
    }

    /**
     * Despite its name, the parameter is the fragment arguments, carrying the comma-separated ids
     * written by select().
     */
    private fun setupDialog(savedInstanceState: Bundle) {
        val ids: MutableList<String?> = mutableListOf()
        if (savedInstanceState.containsKey(ARG_PROJECTS)) {
            val projectsString = savedInstanceState.getString(ARG_PROJECTS, "")
            // Blank pieces are dropped and the literal "null" becomes a null id; for example
            // "id1,null" yields id1 and null.
            projectsString.split(",").filter { it.isNotBlank() }.forEach { ids.add(if(it == "null") null else it) }
        }

        // An empty id list means nothing was chosen before, which is treated as "all projects and
        // no project".
        includeEmptyProject = ids.contains(null) || ids.isEmpty()
        with(binding.includeEmptyProject) {
            setOnCheckedChangeListener { _, b -> includeEmptyProjectChecked(b) }
            // The listener is set first, so this initial isChecked also updates
            // includeEmptyProject and the OK button.
            isChecked = includeEmptyProject
            visibility = if (!canHasEmptyProject) View.GONE else View.VISIBLE
        }

        binding.checkAll.setOnClickListener {
            tracker?.setItemsSelected(items.map { UUIDTypeConverter.fromUUID(it.id) }, true)
            raiseNoneSelected()
        }
        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()
            raiseNoneSelected()
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        lifecycleScope.launch {
            // Each new database list replaces items and the rows; the tracker is built only on the
            // first non-empty list, so later emissions keep the current selection.
            database.projectDao.getAll().collectLatest { projects ->
                items = projects
                adapter.setItems(projects)
                if (projects.isNotEmpty() && tracker == null) {
                    tracker = SelectionTracker.Builder(
                        "mySelection",
                        binding.recyclerView,
                        object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                            // Keys are resolved through laid-out view holders, so a position
                            // without a holder yields a null key.
                            override fun getKey(position: Int): String? {
                                return (binding.recyclerView.findViewHolderForAdapterPosition(position) as? ProjectHolder)
                                    ?.project?.id?.asString()
                            }

                            override fun getPosition(key: String): Int {
                                // Must use the same XOR of UUID halves as
                                // ProjectAdapter.getItemId, otherwise stable-id lookups would
                                // never match.
                                val viewHolder = binding.recyclerView.findViewHolderForItemId(
                                    UUID.fromString(key).mostSignificantBits xor
                                            UUID.fromString(key).leastSignificantBits)
                                return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
                            }
                        },
                        object : ItemDetailsLookup<String>() {
                            // Maps a touch to the project row under it so the tracker can select
                            // by tap; touches outside a row return null.
                            override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<String>? {
                                val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                                if (view != null) {
                                    val vh = binding.recyclerView.getChildViewHolder(view)
                                    if (vh is ProjectHolder) {
                                        return object : ItemDetailsLookup.ItemDetails<String>() {
                                            override fun getPosition(): Int {
                                                return vh.bindingAdapterPosition
                                            }

                                            override fun getSelectionKey(): String? {
                                                return vh.project!!.id.asString()
                                            }
                                        }
                                    }
                                }
                                return null
                            }
                        },

                        StorageStrategy.createStringStorage())
                        .build()
                    if (ids.isNotEmpty()) {
                        // Restores the passed choice; the null "no project" entry lives in
                        // includeEmptyProject, not in the tracker.
                        ids.asSequence().filterNotNull().forEach { tracker?.select(it) }
                    } else {
                        // With no prior choice every project starts checked.
                        projects.forEach { tracker?.select(it.id.asString()) }
                    }
                    tracker?.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                        // Applies the same selection state to all descendant projects
                        override fun onItemStateChanged(key: String, selected: Boolean) {
                            if (ignoreRecursiveSelection) return
                            ignoreRecursiveSelection = true
                            val keysToChange: MutableList<String> = mutableListOf()
                            val q: MutableList<Project> = mutableListOf()
                            val id = UUIDTypeConverter.toUUID(key)
                            items.find { it.id == id }
                                ?.let { q.add(it) }
                            while (q.isNotEmpty()) {
                                val first = q.first().id
                                q.removeAt(0)
                                items.filter { it.parentId == first }.forEach {
                                    q.add(it)
                                    keysToChange.add(it.id.asString())
                                }
                            }
                            // setItemsSelected fires onItemStateChanged for each key, which
                            // returns at once because the flag is still set.
                            if (keysToChange.isNotEmpty()) tracker!!.setItemsSelected(
                                keysToChange,
                                selected
                            )
                            ignoreRecursiveSelection = false
                        }

                        override fun onSelectionChanged() {
                            raiseNoneSelected()
                        }
                    })
                    adapter.setTracker(tracker)
                }
                raiseNoneSelected()
            }
        }
        // Search text, debounced by 400 ms and with repeats dropped, becomes a LIKE pattern such
        // as "%foo%". flatMapLatest drops the previous query's flow; only the rows change, never
        // items or the selection.
        lifecycleScope.launchWhenStarted {
            binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest { database.projectDao.getAllFlow("%$it%") }
                .collectLatest { adapter.setItems(it) }
        }
    }

    /**
     * Row view holder whose checkbox both shows and edits the tracker state for its project.
     */
    inner class ProjectHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            ListItemReportProjectBinding.inflate(inflater, parent, false).root
        ), CompoundButton.OnCheckedChangeListener {
        var project: Project? = null

        private val checkBox: CheckBox

        init {
            checkBox = itemView.findViewById(R.id.checkBox)
            checkBox.setOnCheckedChangeListener(this)
        }

        /**
         * project is assigned before isChecked changes, so the checked-change callback that
         * setting isChecked may fire reports this row's project id. Each nesting level adds five
         * spaces of indent.
         */
        fun bind(project: Project?, level: Int, isActivated: Boolean) {
            this.project = project
            checkBox.text = StringBuilder().apply {
                repeat(level) {
                    append("     ")
                }
                append(project!!.name)
            }.toString()
            checkBox.isChecked = isActivated
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val id = project!!.id.asString()
            // Relies on the tracker existing; rows are bound only after setTracker, so a bound row
            // always has one.
            if (isChecked) tracker!!.select(id) else tracker!!.deselect(id)
        }
    }

    /**
     * Flattens the project tree into indented rows and uses stable ids derived from project UUIDs.
     */
    inner class ProjectAdapter : RecyclerView.Adapter<ProjectHolder>() {
        private var mTracker: SelectionTracker<String>? = null
        private var mProjects: List<ProjectItem>

        fun setTracker(tracker: SelectionTracker<String>?) {
            mTracker = tracker
        }

        override fun getItemCount(): Int {
            return mProjects.size
        }

        override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
            val projectItem = mProjects[position]
            // Rows are left unbound until a tracker is set, since the checked state comes from it.
            if (mTracker != null) {
                holder.bind(
                    projectItem.project,
                    projectItem.level,
                    mTracker!!.isSelected(UUIDTypeConverter.fromUUID(projectItem.project.id))
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder {
            val layoutInflater = LayoutInflater.from(context)
            return ProjectHolder(layoutInflater, parent)
        }

        fun setItems(projects: List<Project>) {
            val newProjects = mutableListOf<ProjectItem>()
            // Sorts by fullName, or by the name ProjectHelper.getFullName builds from the list
            // when fullName is blank, so siblings come out in that order.
            val sortedProjects = projects.sortedBy {
                if (!it.fullName.isNullOrBlank()) it.fullName else ProjectHelper.getFullName(it, projects)
            }
            // Only projects reachable from a root (null parentId) in the given list appear, so a
            // search match whose parent does not match is not shown.
            sortedProjects.filter { it.parentId == null }.forEach { e -> fillProjects(e, 0, sortedProjects, newProjects) }
            val result = DiffUtil.calculateDiff(ProjectItemDiffCallback(mProjects, newProjects))
            // mProjects is replaced before dispatching, so binds triggered by the diff read the
            // new list.
            mProjects = newProjects.toList()
            result.dispatchUpdatesTo(this)
        }

        /**
         * Depth-first: each project is added, then its children at level + 1, giving parent-first
         * order with indentation.
         */
        private fun fillProjects(
            project: Project,
            level: Int,
            items: List<Project>,
            results: MutableList<ProjectItem>
        ) {
            if (level > MAX_PARENT_LEVEL) return
            ProjectItem(project, level).also { results.add(it) }
            items.forEach {
                if (it.parentId != null && it.parentId == project.id) fillProjects(
                    it,
                    level + 1,
                    items,
                    results
                )
            }
        }

        init {
            mProjects = ArrayList()
            // Stable ids let the tracker's position lookup find rows by item id.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            val project = mProjects[position].project
            // Collapses the 128-bit UUID into the 64-bit id RecyclerView needs; getPosition in the
            // key provider repeats this formula.
            return project.id.mostSignificantBits xor project.id.leastSignificantBits
        }

        /**
         * One visible row: the project and its depth in the tree, which sets the indent.
         */
        inner class ProjectItem(val project: Project, val level: Int)

        inner class ProjectItemDiffCallback(
            val oldItems: List<ProjectItem>,
            var newItems: List<ProjectItem>
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Identity is the project id, so a renamed or moved project updates in place
                // rather than being removed and re-added.
                return oldItems[oldItemPosition].project.id == newItems[newItemPosition].project.id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldProject = oldItems[oldItemPosition].project
                val newProject = newItems[newItemPosition].project

                // Level is compared because a change of parent shifts the indent; the checked
                // state is not compared, since the tracker drives it.
                return oldItems[oldItemPosition].level == newItems[newItemPosition].level
                        && oldProject.name == newProject.name
                        && oldProject.description == newProject.description
                        && oldProject.fullName == newProject.fullName
                        && oldProject.parentId == newProject.parentId
            }
        }
    }

    companion object {
        /**
         * Caps recursion depth in fillProjects; projects nested deeper than 128 levels are left
         * out.
         */
        private const val MAX_PARENT_LEVEL = 128
        private val ARG_CAN_HAS_EMPTY_PROJECT = BudgetProjectSelectionDialogFragment::class.java.name + ".CAN_HAS_EMPTY_PROJECT"
        private val ARG_PROJECTS = BudgetProjectSelectionDialogFragment::class.java.name + ".PROJECTS"

        /**
         * The returned flow emits the OK result and completes when the dialog is cancelled or
         * destroyed, so a caller collecting it usually gets one list and then completion.
         */
        fun select(fragmentManager: FragmentManager, projects: List<Project?>, canHasEmptyProject: Boolean): Flow<List<Project?>> {
            val channel = Channel<List<Project?>>()
            val dialogFragment = BudgetProjectSelectionDialogFragment()
            // OK sends one result and does not close the channel. Cancel, or the dialog's destroy,
            // ends the returned flow.
            dialogFragment.okListener = { channel.trySend(it) }
            dialogFragment.cancelListener = { channel.close() }
            val args = Bundle()
            args.putBoolean(ARG_CAN_HAS_EMPTY_PROJECT, canHasEmptyProject)
            // Ids are comma-joined with "null" for the empty entry; an empty list writes no key,
            // which setupDialog reads as "select all".
            if (projects.isNotEmpty()) args.putString(ARG_PROJECTS, projects.joinToString(separator = ",") { it?.id?.asString() ?: "null" })
            dialogFragment.arguments = args
            dialogFragment.show(fragmentManager, BudgetProjectSelectionDialogFragment::class.java.name)

            return channel.receiveAsFlow()
        }
    }
}
