/*
 * Shows the projects in a list and lets the user add, edit or delete them. onCreate injects the
 * factory and gets a ProjectsViewModel scoped to the activity. That view model's projectsTree()
 * LiveData feeds ProjectsAdapter through a DiffUtil diff. A long press on a row opens
 * ProjectMenuBottomSheetFragment, whose edit and delete callbacks point back to this fragment's
 * edit and delete. Adding and editing both open ProjectDialogFragment, while deleting asks for
 * confirmation before calling the view model.
 */
package ru.sylevex.moneywallet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.databinding.FragmentCatalogsProjectsBinding
import ru.sylevex.moneywallet.databinding.ProjectItemMenuBinding
import ru.sylevex.moneywallet.dialogs.ProjectDialogFragment
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.recyclerView.diffCallbacks.ProjectDiffCallback
import ru.sylevex.moneywallet.viewModels.ProjectsViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class ProjectsCatalogFragment : Fragment() {

    private var _binding: FragmentCatalogsProjectsBinding? = null
    private var viewModel: ProjectsViewModel? = null
    /**
     * Throws if read after onDestroyView has cleared _binding, so code that can run after the view
     * is gone must use _binding directly.
     */
    private val binding get() = _binding!!

    /**
     * Filled by appComponent.inject in onCreate, which must run before the ViewModelProvider line
     * that reads it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App)
            .appComponent.inject(this)
        // Scoped to requireActivity(), so every fragment of the same activity asking for
        // ProjectsViewModel gets this same instance.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ProjectsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCatalogsProjectsBinding.inflate(inflater, container,false)

        binding.projectRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // The row callback builds a fresh bottom sheet for the chosen project and wires its
            // buttons to this fragment's edit and delete.
            adapter = ProjectsAdapter { project ->
                val supportFragmentManager = requireActivity().supportFragmentManager
                val menu = ProjectMenuBottomSheetFragment.newInstance(project).apply {
                    onEdit = this@ProjectsCatalogFragment::edit
                    onDelete = this@ProjectsCatalogFragment::delete
                }
                menu.show(supportFragmentManager, menu.tag)
            }
            // Hides the add button while the list scrolls and shows it again once scrolling stops
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                        binding.projectsAddProject.show()
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // && binds tighter than ||. So dy = 5 always hides the button, dy = -5 hides
                    // it only while it is shown, and dy = 0 leaves it alone.
                    if (dy > 0 || dy < 0 && _binding?.projectsAddProject?.isShown == true)
                        binding.projectsAddProject.hide()
                }
            })
        }

        binding.projectsAddProject.setOnClickListener {
            // Opens the same dialog as edit, but with emptyGuid() in place of an existing
            // project's id.
            ProjectDialogFragment.edit(parentFragmentManager, emptyGuid()).subscribe()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding.projectRecyclerView.adapter as? ProjectsAdapter)?.run {
            // Observing with viewLifecycleOwner stops updates when the view is destroyed, before
            // _binding is cleared.
            viewModel!!.projectsTree().observe(viewLifecycleOwner) { list -> setItems(list) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun edit(project: Project) {
        ProjectDialogFragment.edit(parentFragmentManager, project.id).subscribe()
    }

    fun delete(project: Project) {
        // Only the positive button deletes. The negative button and a cancel only close the
        // dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.project_delete_title)
            .setMessage(getString(R.string.project_delete_message, project.name))
            .setNegativeButton(R.string.dialog_no, null)
            .setPositiveButton(R.string.project_delete_button_yes) { _, _ ->
                viewModel?.delete(project)
            }
            .setCancelable(true)
            .show()
    }

    private inner class ProjectHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        onContextMenuHandler: (Project) -> Unit
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_project, parent, false)) {

        /**
         * Set by bind. RecyclerView binds a holder before showing it, so the context-menu listener
         * reads a bound project.
         */
        private lateinit var project: Project
        private val mNameTextView: TextView = itemView.findViewById(R.id.project_name)

        init {
            // A long press creates the context menu. The menu itself is not filled; the handler is
            // called with this row's project instead.
            itemView.setOnCreateContextMenuListener { _, _, _ ->
                onContextMenuHandler(project)
            }
        }

        fun bind(project: Project) {
            this.project = project
            mNameTextView.text = project.name
        }
    }

    private inner class ProjectsAdapter(
        private val onContextMenuHandler: (Project) -> Unit
    ) : RecyclerView.Adapter<ProjectHolder>() {

        private var mProjects: List<Project> = listOf()

        override fun getItemCount(): Int = mProjects.size

        override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
            holder.bind(mProjects[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ProjectHolder(inflater, parent, onContextMenuHandler)
        }

        fun setItems(projects: List<Project>) {
            // The diff compares the old list with the new one. mProjects is replaced before
            // dispatchUpdatesTo, so the adapter already reads the new list when it is notified.
            // toList keeps a separate copy from the caller's list.
            DiffUtil.calculateDiff(ProjectDiffCallback(mProjects, projects)).also {
                mProjects = projects.toList()
            }.dispatchUpdatesTo(this)
        }
    }

    /**
     * The project and callbacks live only in this instance. If they are null, invoke skips the
     * action and only closes the sheet.
     */
    class ProjectMenuBottomSheetFragment(
        val project: Project = Project()
    ) : BottomSheetDialogFragment() {

        var onEdit: ((Project) -> Unit)? = null
        var onDelete: ((Project) -> Unit)? = null

        // Runs the action after a short delay, then closes the sheet
        private fun invoke(function: ((Project) -> Unit)?) {
            // lifecycleScope cancels the coroutine if the sheet is destroyed within the 200 ms.
            // dismissAllowingStateLoss still closes the sheet after its state has been saved.
            lifecycleScope.launch {
                delay(200L)
                function?.invoke(project)
                dismissAllowingStateLoss()
            }
        }

        override fun getTheme() = R.style.BottomSheetDialogTheme

        /**
         * Passes the theme from getTheme so the bottom sheet uses BottomSheetDialogTheme.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            BottomSheetDialog(requireContext(), theme)

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return ProjectItemMenuBinding.inflate(inflater, container, false).apply {
                name.text = project.name

                edit.setOnClickListener { invoke(onEdit) }
                delete.setOnClickListener { invoke(onDelete) }
            }.root
        }

        companion object {
            fun newInstance(project: Project) = ProjectMenuBottomSheetFragment(project)
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment gets its data through the shared view model.
         */
        fun newInstance() = ProjectsCatalogFragment()
    }
}
