/*
 * Shows the stored projects as an indented tree in a dialog, lets the user narrow the list by
 * search text, and passes the chosen project to a caller-supplied listener. onCreate injects the
 * database before onCreateDialog builds the binding and calls setupDialog. setupDialog starts two
 * coroutines that both feed ProjectAdapter.setItems: one reacts to database changes and scrolls to
 * a preselected project, the other reacts to debounced search text. A row click or a project
 * returned from the toolbar's add action goes through setSelectedProject, which ends by dismissing
 * the dialog.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogProjectSelectionBinding
import ru.sylevex.moneywallet.helpers.ProjectHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow

class ProjectSelectionDialogFragment : DialogFragment() {
    
    private var _binding: DialogProjectSelectionBinding? = null
    /**
     * Valid only between onCreateDialog, which sets _binding, and onDestroyView, which clears it;
     * any access outside that window throws.
     */
    private val binding get() = _binding!!

    @Inject lateinit var mDatabase: MoneyWalletDatabase

    private var mAdapter: ProjectAdapter? = null
    /**
     * Held only in this field and never written to arguments, so a recreated fragment starts
     * without a listener.
     */
    private var mProjectSelectionDialogListener: ((Project) -> Unit)? = null

    fun setOnProjectSelectionDialogListener(listener: ((Project) -> Unit)?) {
        mProjectSelectionDialogListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before onCreateDialog, because setupDialog reads mDatabase.
        activity?.application.let {
            it as App
        }.appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        _binding = DialogProjectSelectionBinding.inflate(LayoutInflater.from(context))
        setupDialog()

        val dialog = AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .create()

        return dialog
    }

    private fun setupDialog() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ProjectAdapter()
        binding.recyclerView.adapter = mAdapter

        val pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        lifecycleScope.launch {
            // Each database emission rebuilds the list using the current search text, so a data
            // change does not drop an active filter.
            mDatabase.projectDao.getAll().collect { projects ->
                mAdapter?.setItems(projects, binding.searchView.query?.toString() ?: "")
                // An id passed in the arguments takes precedence over the stored last-used id.
                val id = arguments?.getUUID(ARG_PROJECT_ID)
                    ?: pref.getUUID("last_used_project_id")
                if (id.isNotEmpty()) {
                    // The position is taken from the shown (sorted and filtered) rows. Every
                    // emission scrolls again.
                    val index = mAdapter?.indexOfProject(id) ?: -1
                    if (index >= 0) {
                        (binding.recyclerView.layoutManager as? LinearLayoutManager?)
                            ?.scrollToPositionWithOffset(index, 20)
                    }
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            // Waits for 400 ms of quiet typing and skips repeated text. flatMapLatest cancels the
            // previous query's database subscription, so only the latest text filters the rows.
            binding.searchView.queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest { text ->
                    mDatabase.projectDao.getAll().map {
                        it to text
                    }
                }
                .collectLatest {
                    mAdapter?.setItems(it.first, it.second)
                }
        }

        // When this preference is set, the search field opens already expanded.
        if (pref.getBoolean("activate_project_search", false)) {
            binding.searchView.isIconified = false
        }

        binding.toolbar.inflateMenu(R.menu.menu_project_selection)
        binding.toolbar.menu.findItem(R.id.project_add)?.setOnMenuItemClickListener {
            // Passes an empty id; any project the dialog emits on success is selected at once,
            // which also stores it and closes this dialog.
            ProjectDialogFragment.edit(parentFragmentManager, emptyGuid())
                .doOnSuccess { setSelectedProject(it) }
                .subscribe()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setSelectedProject(project: Project) {
        // The last-used id is saved only when a listener is set, but the dialog is dismissed
        // either way.
        mProjectSelectionDialogListener?.let {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putUUID("last_used_project_id", project.id).apply()
            it.invoke(project)
        }
        dismiss()
    }

    private inner class ProjectHolder(
        inflater: LayoutInflater, parent: ViewGroup?
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple_project, parent, false)),
        View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        var mProject: Project? = null
        private val mNameTextView: TextView = itemView.findViewById(R.id.project_name)

        fun bind(project: Project?, level: Int) {
            mProject = project
            // Indent by five spaces per nesting level
            val space = String(CharArray(level * 5)).replace('\u0000', ' ')
            mNameTextView.text = String.format("%s%s", space, mProject!!.name)
        }

        override fun onClick(view: View) {
            setSelectedProject(mProject!!)
        }

    }

    /**
     * Level is the depth from a root project, and Subprojects lists only its direct children.
     */
    inner class ProjectItem(
        var Project: Project, var Level: Int, var Subprojects: MutableList<Project>
    )

    private inner class ProjectAdapter : RecyclerView.Adapter<ProjectHolder>() {

        private val mProjects: MutableList<ProjectItem> = mutableListOf()

        override fun getItemCount(): Int = mProjects.size

        /**
         * Returns -1 when no shown row matches, which the caller treats as nothing to scroll to.
         */
        fun indexOfProject(id: UUID?): Int = mProjects.indexOfFirst { it.Project.id == id }

        override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
            val projectItem = mProjects[position]
            holder.bind(projectItem.Project, projectItem.Level)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder {
            val inflater = LayoutInflater.from(context)
            return ProjectHolder(inflater, parent)
        }

        fun setItems(projects: List<Project>?, filter: String) {
            val lowerStr = if(filter.isNotEmpty()) filter.lowercase(Locale.getDefault()) else filter
            mProjects.clear()
            // Sorts by full name, computing it when the stored one is blank. Children are added in
            // this order, so siblings appear in the same order.
            val sorted = projects!!.sortedBy {
                if (it.fullName.isNullOrBlank())
                    ProjectHelper.getFullName(it, projects)
                else it.fullName
            }
            val items = mutableListOf<ProjectItem>()
            // Only projects with a null parentId start a tree, so a project whose parent is
            // missing from the list never appears.
            sorted.filter { it.parentId == null }
                .forEach {
                    fillProjects(items, it, 0, sorted)
                }
            items.forEach {
                    val (id, name) = it.Project
                    // A row is kept when the filter is blank or its own name matches; otherwise it
                    // is kept if any direct child matches. For "foo", parent "Home" with child
                    // "Food" keeps both rows, but a matching grandchild does not keep "Home".
                    if (!(lowerStr.isNotBlank()) || hasFilter(lowerStr, name.lowercase(Locale.getDefault()))) {
                        mProjects.add(it)
                    } else {
                        if (it.Subprojects.any { child ->
                                if (child.parentId != null && child.parentId == id) {
                                    hasFilter(lowerStr, child.name.lowercase(Locale.getDefault()))
                                } else {
                                    false
                                }
                        })
                            mProjects.add(it)
                    }
                }
            notifyDataSetChanged()
        }

        private fun hasFilter(lowerStr: String, name: String): Boolean {
            // Splitting on spaces and dropping empty parts means "car  fuel" yields ["car",
            // "fuel"].
            val filter = lowerStr.split(" ").filter { it.isNotEmpty() }
            // With more than two words, any one word may match. With one or two words, only the
            // first word is tested, so "car fuel" checks "car" alone.
            return if (filter.size > 2) {
                filter.any { f -> name.contains(f) }
            } else {
                if(filter.isNotEmpty()) name.contains(filter[0])
                else false
            }
        }

        // Flattens the project tree depth-first; each item keeps its direct children
        private fun fillProjects(
            result: MutableList<ProjectItem>, item: Project, level: Int, projects: List<Project>
        ) {
            // Levels 0 through 128 are added; anything deeper is dropped together with its
            // children.
            if(level > MAX_PARENT_LEVEL) return
            val subprojects = mutableListOf<Project>()
            result.add(ProjectItem(item, level, subprojects))
            // Scans the whole list for each node to find its children, so the cost grows with the
            // square of the project count.
            projects.forEach { project ->
                if (project.parentId != null && project.parentId == item.id) {
                    subprojects.add(project)
                    fillProjects(result, project, level + 1, projects)
                }
            }
        }

    }

    companion object {
        private const val MAX_PARENT_LEVEL = 128
        internal val ARG_PROJECT_ID = ProjectSelectionDialogFragment::class.java.name + ".PROJECT_ID"

        fun newInstance(project: Project?) = newInstance(project?.id)

        fun newInstance(projectId: UUID?): ProjectSelectionDialogFragment {
            return ProjectSelectionDialogFragment().apply {
                arguments = Bundle().apply {
                    // A null or empty id leaves the bundle empty, and the dialog then falls back
                    // to the stored last-used id.
                    if(projectId != null && projectId.isNotEmpty()) {
                        putUUID(ARG_PROJECT_ID, projectId)
                    }
                }
            }
        }
    }

}
