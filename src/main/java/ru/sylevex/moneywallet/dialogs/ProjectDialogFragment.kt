/*
 * Shows a modal dialog that creates a new project or edits an existing one, depending on whether a
 * project id argument is set. The companion's edit() shows the dialog inside a Maybe, which
 * succeeds with the saved project or completes without a value on cancel or destruction. onCreate
 * injects dependencies and gets the activity-scoped view model. onCreateDialog prefills the fields
 * and wires the buttons, and setupDialog fills the parent spinner from the view model's project
 * tree. Saving validates the input, writes through the project DAO and publishes a data-change
 * event on the event bus.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.core.Maybe
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogProjectBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.ProjectHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.viewModels.ProjectsViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/* New project or modify project */
class ProjectDialogFragment : DialogFragment() {
    private var _binding: DialogProjectBinding? = null
    /**
     * Non-null accessor that is only valid between onCreateDialog and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!
    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var mViewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var mDatabase: MoneyWalletDatabase
    private var mViewModel: ProjectsViewModel? = null
    /**
     * The empty guid marks create mode; any other id makes the dialog edit that stored project.
     */
    private var mId: UUID = emptyGuid()
    /**
     * Only edit() sets this listener, so a fragment re-created by the system has none and its
     * results reach no one.
     */
    private var mListener: ((Project?) -> Unit)? = null
    private fun setOnProjectDialogListener(listener: (Project?) -> Unit) { mListener = listener }
    /**
     * Called on save, cancel and destroy alike; a null argument means no project was produced.
     */
    private fun raiseProject(project: Project?) { mListener?.invoke(project) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        (lifecycleActivity?.application as App).appComponent.inject(this)
        // Scoped to the activity, so the dialog shares one ProjectsViewModel with that activity;
        // it needs inject() to have run first because the factory is lateinit.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)[ProjectsViewModel::class.java]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent because the view is handed to the AlertDialog rather than
        // attached by the fragment.
        _binding = DialogProjectBinding.inflate(LayoutInflater.from(context))

        // A missing argument falls back to the empty guid, which means create mode.
        mId = arguments?.getUUID(ARG_PROJECT_ID) ?: emptyGuid()
        // In edit mode the name and description are read from the database synchronously on the
        // calling thread.
        if (mId.isNotEmpty()) {
            // Modify mode - set the values of the fields
            val project = mDatabase.projectDao.get(mId)
            binding.projectName.setText(project!!.name)
            binding.projectDescription.setText(project.description)
        }

        // Listeners are attached now; the parent spinner is filled later, when the project tree
        // LiveData emits.
        setupDialog()

        // Buttons get null listeners so AlertDialog installs no auto-dismiss, and the handlers set
        // in the show listener can keep the dialog open on a validation error.
        val builder = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_save, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setTitle(if (mId.isNotEmpty()) R.string.project_edit_project else R.string.project_new_project)
                .setView(binding.root)
        val dialog = builder.create()

        // Dialog buttons can only be fetched once the dialog is shown, so the click handlers are
        // attached here.
        dialog.setOnShowListener { dialogInterface ->
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negativeButton.setOnClickListener {
                // Reports no project before dismissing, because a plain dismiss does not go
                // through onCancel.
                raiseProject(null);
                dialogInterface.dismiss()
            }
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                // A null result means validation failed and an error is already shown, so the
                // dialog stays open.
                val project = saveProject()
                if (project != null) {
                    raiseProject(project)
                    dialogInterface.dismiss()
                }
            }
        }
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * On cancellation the listener gets null, the same result as the Cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        raiseProject(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the view hierarchy is not kept after the view is destroyed.
        _binding = null
    }

    override fun onDestroy() {
        // A re-created dialog has no listener, so the Maybe from edit() completes here instead of
        // staying pending. After a result it is already terminated and this does nothing.
        raiseProject(null)
        super.onDestroy()
    }

    /**
     * Spinner adapter that shows a project's full name in the closed spinner and its short name in
     * the drop-down; a null item shows the empty-text row.
     */
    private inner class ProjectAdapter(context: Activity, resourceId: Int, textViewId: Int, list: List<Project?>)
        : ArrayAdapter<Project?>(context, resourceId, textViewId, list) {
        private val mInflater: LayoutInflater = context.layoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
                = getRowView(position, convertView, parent, true)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View
                = getRowView(position, convertView, parent, false)

        /**
         * Reuses convertView and the Holder cached in its tag when one is given; otherwise it
         * inflates a row and caches its TextView in a new Holder.
         */
        private fun getRowView(position: Int, convertView: View?, parent: ViewGroup, fullName: Boolean): View {
            val holder: Holder
            var view = convertView
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_simple_project_with_margins,
                        parent,
                        false)
                holder = Holder()
                holder.nameTextView = view.findViewById(R.id.project_name)
                view.tag = holder
            } else {
                holder = view.tag as Holder
            }
            val item = getItem(position)
            item?.apply {
                // For example, the closed spinner passes fullName = true and so shows the
                // project's fullName, while drop-down rows show only name.
                holder.nameTextView!!.text = if (fullName) this.fullName else name
            } ?: run {
                holder.nameTextView!!.setText(R.string.EmptyText)
            }
            return view!!
        }
        private inner class Holder {
            var nameTextView: TextView? = null
        }
    }

    private fun setupDialog() {
        // Picking any entry clears an earlier self-parent error on the parent field.
        binding.projectParentProject.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.projectParentProjectLayout.error = null
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Clears the name error as soon as the text changes; collection runs only while the
        // fragment is started.
        lifecycleScope.launchWhenStarted {
            binding.projectName.textChangesFlow()
                    .collectLatest {
                        binding.projectName.error = null
                    }
        }

        // Removing earlier observers first keeps a repeated onCreateDialog from stacking duplicate
        // observers on the same LiveData.
        mViewModel!!.projectsTree().removeObservers(this)
        mViewModel!!.projectsTree().observe(this) { items ->
            items?.apply {
                val projects: MutableList<Project?> = items.toMutableList()
                // Leading empty entry stands for "no parent project"
                projects.add(0, null)
                val adapter: ArrayAdapter<Project?> = ProjectAdapter(requireActivity(),
                        R.layout.list_item_simple_project,
                        R.id.project_name,
                        projects)
                binding.projectParentProject.adapter = adapter
                // The spinner is rebuilt on every tree emission, so in edit mode the current
                // parent is selected again each time.
                binding.projectParentProject.isSelected = false
                if (mId.isNotEmpty()) {
                    // Modify mode
                    val project = mDatabase.projectDao.get(mId)
                    project?.parentId?.let {
                        // The position comes from indexOf over the list that includes the leading
                        // null, so a real parent is never matched at index 0.
                        binding.projectParentProject.setSelection(projects.indexOf(mDatabase.projectDao.get(it)))
                    }
                }
            }
        }
    }

    /* Save edited or added project */
    private fun saveProject(): Project? {
        val name = binding.projectName.text?.toString()
        // A null or blank name sets the field error and returns null, which keeps the dialog open.
        if (name.isNullOrBlank()) {
            binding.projectName.error = getString(R.string.project_name_empty_error)
            return null
        }
        binding.projectName.error = null
        val description = binding.projectDescription.text?.toString()
        // The leading null row fails the cast and gives null, so the project is saved with no
        // parent.
        val parentProject = binding.projectParentProject.selectedItem as? Project
        parentProject?.apply {
            // Only a direct self-reference is rejected here; the project cannot be chosen as its
            // own parent.
            if (this.id == mId) {
                binding.projectParentProjectLayout.error = getString(R.string.project_same_subproject_error)
                return null
            }
        }
        binding.projectParentProjectLayout.error = null
        // Edit mode reloads the stored row and changes it in place, while create mode builds a new
        // Project from the name and parent.
        var project: Project? = if (mId.isNotEmpty()) {
            mDatabase.projectDao.get(mId)
        } else {
            Project(name, parentProject)
        }
        project!!.name = name
        parentProject?.let {
            project.parentId = parentProject.id
            // parentId is set first, so the helper computes the full name from the new parent and
            // the whole project list.
            project.fullName = ProjectHelper.getFullName(project, mDatabase.projectDao.all())
        } ?: run {
            // A project without a parent uses its own name as its full name.
            project.fullName = name
            project.parentId = null
        }
        // A blank description is stored as null rather than as whitespace.
        if (description.isNullOrBlank()) {
            project.description = null;
        } else {
            project.description = description;
        }

        if (mId.isNotEmpty()) {
            mDatabase.projectDao.update(project)
        } else {
            mDatabase.projectDao.add(project)
        }
        // Notify that Project tree has been changed
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Project", project))
        // The button handler passes this to the listener and then dismisses the dialog.
        return project
    }

    companion object {
        /**
         * Prefixed with the class name so the argument key is unique to this fragment.
         */
        private val ARG_PROJECT_ID = ProjectDialogFragment::class.java.name + ".PROJECT_ID"

        /*
        * Modify existing project
        * */
        fun edit(fragmentManager: FragmentManager?, projectId: UUID): Maybe<Project> {
            // Maybe.create runs this block on each subscription, so every subscriber opens its own
            // dialog.
            return Maybe.create { source ->
                val dialogFragment = ProjectDialogFragment()

                val args = Bundle()
                args.putUUID(ARG_PROJECT_ID, projectId)
                dialogFragment.arguments = args
                // A non-null project becomes onSuccess and null becomes onComplete, so the dialog
                // never signals an error.
                dialogFragment.setOnProjectDialogListener {
                    it?.let { source.onSuccess(it) } ?: run { source.onComplete() }
                }
                // The millisecond timestamp gives each shown dialog a distinct tag;
                // fragmentManager must not be null here.
                dialogFragment.show(fragmentManager!!, "ProjectEditDialog" + Date().time.toString())
            }
        }
    }
}
