/*
 * Shows a dialog for choosing which tags the currently selected report should include, with an
 * optional "without tags" flag. The companion's select builds the dialog and returns a Maybe: OK
 * writes the choice into the report view model's configuration and succeeds, while cancel or
 * destruction completes it empty. Tags come from the tag DAO's observed stream, and a debounced
 * search box swaps the shown rows for query results. A SelectionTracker keyed by tag id strings
 * holds the selection, and every change re-evaluates whether OK is enabled.
 */
package ru.sylevex.moneywallet.Reports.dialogs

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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.core.Maybe

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportTagSelectionBinding
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.recyclerView.diffCallbacks.TagDiffCallback
import ru.sylevex.moneywallet.rxExtensions.queryTextChangeFlow
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class TagsSelectionDialogFragment : DialogFragment() {
    @Inject
    lateinit var database: MoneyWalletDatabase

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Mirrors the "without tags" checkbox. It is seeded from the report configuration in onCreate
     * and written back in saveState only when canHasNoTags is true.
     */
    private var withoutTags: Boolean = false

    /**
     * Comes from the arguments and defaults to true when missing. When false, the checkbox is
     * hidden and withoutTags is ignored by the OK check.
     */
    private var canHasNoTags: Boolean = false
    /**
     * These listeners are assigned by select before show and are not kept in the arguments. The
     * dialog buttons and onCancel call them with a null view.
     */
    private var okListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    /**
     * Assigned in onCreate only when ReportsViewModel has a selected report. setupDialog and
     * saveState read it without a check.
     */
    private lateinit var viewModel: CustomReportViewModel

    /**
     * Stays null until the first non-empty tag list arrives.
     */
    private var tracker: SelectionTracker<String>? = null
    /**
     * Holds the last full list from observeAll, never the search-filtered one. Check-all and
     * saveState rely on it.
     */
    private var items: List<Tag>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)

        // The report's type picks the view model class from the activity-scoped provider, so the
        // dialog edits the same configuration object the report screen holds.
        val presenter = ViewModelProvider(requireActivity(), viewModelFactory).get(ReportsViewModel::class.java).selectedReport.value
        presenter?.let {
            viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(it.reportType)
            viewModel.setPresenter(it, requireActivity())
            withoutTags = viewModel.configuration.withoutTags()
        }

        canHasNoTags = arguments?.getBoolean(CAN_HAS_NO_TAGS, true) ?: true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogReportTagSelectionBinding.inflate(layoutInflater)

        setupDialog(binding)

        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setTitle(R.string.report_settings_tags)
            .setNegativeButton(R.string.dialog_cancel) { dialog, which ->
                cancelListener?.onClick(null)
            }
            .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                okListener?.onClick(null)
            }
            .create()
            .also {
                // The dialog buttons exist only once it is shown, so the initial enable state of
                // OK can first be applied here.
                it.setOnShowListener {
                    raiseNoneSelected()
                }
            }
    }

    /**
     * With setCancelable(true), a back press or an outside touch ends here and completes the Maybe
     * empty.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onClick(null)
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the Maybe completes here instead of staying
        // pending. After a result it is already terminated and this does nothing.
        cancelListener?.onClick(null)
        super.onDestroy()
    }

    private fun withoutTagsChecked(checked: Boolean) {
        withoutTags = checked

        raiseNoneSelected()
    }

    // OK stays enabled while "without tags" is allowed and checked, otherwise only when some tag is selected
    private fun raiseNoneSelected() {
        // Example: canHasNoTags false, withoutTags true, tracker holding two keys gives !(false)
        // && false = false, so OK is enabled. With canHasNoTags true, withoutTags false and
        // nothing selected, the result is true and OK is disabled.
        val noneSelected = !(canHasNoTags && withoutTags) && (tracker == null || !tracker!!.hasSelection())

        (dialog as AlertDialog?)?.getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
            isEnabled = !noneSelected
        }
    }

    private fun setupDialog(binding: DialogReportTagSelectionBinding) {
        binding.withoutTags.setOnCheckedChangeListener { _, isChecked ->
            withoutTagsChecked(isChecked)
        }

        binding.checkAll.setOnClickListener {
            // The safe call skips evaluating items!! while tracker is null. Once tracker exists,
            // items has been set in the same collect, and every tag of the full list is selected,
            // including rows hidden by search.
            tracker?.setItemsSelected(items!!.map { it.id.asString() }, true)
            raiseNoneSelected()
        }

        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()
            raiseNoneSelected()
        }

        // The listener is already attached, so a change here calls withoutTagsChecked. That stores
        // the same value and finds no dialog button yet.
        binding.withoutTags.isChecked = withoutTags
        binding.withoutTags.visibility = if (canHasNoTags) View.VISIBLE else View.GONE

        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        val adapter = TagAdapter()
        binding.recyclerView.adapter = adapter

        // Each emission replaces the adapter's rows with the full list and re-runs the OK check.
        lifecycleScope.launch {
            database.tagDao.observeAll().collect { list ->
                items = list
                adapter.setItems(list)

                if (list.isNotEmpty() && tracker == null) {
                    // A tracker is built only for a non-empty list. With no tags it stays null,
                    // and OK can then be enabled only through "without tags". Later emissions keep
                    // the tracker and the current selection.
                    tracker = SelectionTracker.Builder(
                        "mySelection",
                        binding.recyclerView,
                        object : ItemKeyProvider<String>(ItemKeyProvider.SCOPE_MAPPED) {
                            // Keys and positions use the adapter's current rows, which may be a
                            // search-filtered subset. A key whose tag is not shown maps to
                            // position -1.
                            override fun getKey(position: Int): String =
                                (binding.recyclerView.adapter as TagAdapter).tags[position].id.asString()

                            override fun getPosition(key: String): Int {
                                val projectKey = key.toUUID()
                                val position =
                                    (binding.recyclerView.adapter as TagAdapter).tags.indexOfFirst { it.id == projectKey }
                                return if (position >= 0)
                                    position
                                else
                                    -1
                            }
                        },
                        object : ItemDetailsLookup<String>() {
                            override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                                val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                                return view?.let {
                                    val viewHolder = binding.recyclerView.getChildViewHolder(view)
                                    // Only TagHolder rows take part in selection. A touch
                                    // elsewhere yields null, and the tracker ignores it.
                                    if (viewHolder is TagHolder) {
                                        object : ItemDetails<String>() {
                                            override fun getPosition(): Int = viewHolder.bindingAdapterPosition
                                            override fun getSelectionKey(): String = viewHolder.tag!!.id.asString()
                                        }
                                    } else
                                        null
                                }
                            }
                        },
                        StorageStrategy.createStringStorage()
                    ).build()

                    // Null tags in the configuration mean all tags, because saveState writes null
                    // when everything is selected. For example, a configuration with null tags and
                    // four tags in the list seeds all four as selected.
                    if (viewModel.configuration.tags != null) {
                        viewModel.configuration.tags?.forEach { tracker!!.select(it.asString()) }
                    }
                    else {
                        list.forEach { tracker!!.select(it.id.asString()) }
                    }

                    // Every selection change, including checkbox taps routed through TagHolder,
                    // refreshes the OK button.
                    tracker!!.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                        override fun onSelectionChanged() {
                            raiseNoneSelected()
                        }
                    })

                    // onBindViewHolder fills rows only once a tracker is set, so rows bound
                    // earlier keep the layout's defaults.
                    adapter.setTracker(tracker)
                }

                raiseNoneSelected()
            }
        }

        // Runs while the fragment is at least started. Queries wait for 400 ms of no typing,
        // repeated text is skipped, and flatMapLatest drops the previous query's flow when new
        // text arrives.
        lifecycleScope.launchWhenStarted {
            binding.searchView
                .queryTextChangeFlow()
                .debounce(400)
                .distinctUntilChanged()
                .flatMapLatest { database.tagDao.queryAll(it) }
                .collectLatest { adapter.setItems(it) }
        }
    }

    /**
     * Called only from the OK listener. Example: with five tags and three selected, the three
     * UUIDs are stored. With all five selected, null is stored to mean every tag.
     */
    private fun saveState() {
        if (tracker != null) {
            if (tracker!!.selection.size() != items!!.size)
                viewModel.configuration.tags = tracker!!.selection.map { it.toUUID() }
            else
                viewModel.configuration.tags = null
        }

        // When the checkbox is hidden, the configuration's existing withoutTags value is left
        // untouched.
        if (canHasNoTags)
            viewModel.configuration.setWithoutTags(withoutTags)
    }

    private inner class TagAdapter : RecyclerView.Adapter<TagHolder>() {
        var tags: List<Tag> = listOf()
        private var mTracker: SelectionTracker<String>? = null

        init {
            // Stable ids let RecyclerView and the selection library follow rows across DiffUtil
            // updates. They come from getItemId below.
            this.setHasStableIds(true)
        }

        fun setTracker(tracker: SelectionTracker<String>?) {
            mTracker = tracker
        }

        override fun getItemCount(): Int = tags.size

        override fun onBindViewHolder(holder: TagHolder, position: Int) {
            val tag = tags[position]

            // Without a tracker, the holder is not bound and its tag stays null.
            mTracker?.let {
                holder.bind(tag, it.isSelected(tag.id.asString()))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
            val inflater = LayoutInflater.from(context)
            return TagHolder(inflater, parent)
        }

        fun setItems(tags: List<Tag>) {
            // The diff is computed against the old rows before they are replaced, so the
            // dispatched inserts, moves and removals describe the change from old to new.
            val diffCallback = TagDiffCallback(this.tags, tags)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            // toList stores a separate list, so later changes to the caller's list do not alter
            // the rows the diff described.
            this.tags = tags.toList()

            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * XOR folds the tag's 128-bit UUID into the 64-bit id RecyclerView expects.
         */
        override fun getItemId(position: Int): Long = tags[position].id.mostSignificantBits xor tags[position].id.leastSignificantBits
    }

    private inner class TagHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_project, parent, false)),
        CompoundButton.OnCheckedChangeListener {
        var tag: Tag? = null
        private val mCheckBox = itemView.findViewById<CheckBox>(R.id.checkBox)

        init {
            mCheckBox.setOnCheckedChangeListener(this)
        }

        fun bind(tag: Tag, isActivated: Boolean) {
            this.tag = tag
            mCheckBox.text = tag.name
            // If this changes the checkbox, onCheckedChanged fires and applies the same state the
            // tracker already holds, keeping both in agreement.
            mCheckBox.isChecked = isActivated
        }

        /**
         * User taps go through the tracker rather than straight to the UI. The tracker's observer
         * then refreshes OK.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked)
                tracker!!.select(tag!!.id.asString())
            else
                tracker!!.deselect(tag!!.id.asString())
        }
    }

    companion object {
        private const val CAN_HAS_NO_TAGS = "CAN_HAS_NO_TAGS"

        /**
         * Maybe.create runs its body on each subscription, so each subscriber shows its own
         * dialog. The time-based tag keeps fragment tags distinct.
         */
        fun select(fragmentManager: FragmentManager?, canHasNoTags: Boolean): Maybe<Unit> {
            return Maybe.create { s ->
                TagsSelectionDialogFragment()
                    .apply {
                        arguments = Bundle().apply { putBoolean(CAN_HAS_NO_TAGS, canHasNoTags) }
                        okListener = View.OnClickListener {
                            saveState()
                            // saveState runs before onSuccess, so a subscriber that reads the
                            // configuration on success sees the new tags and flag.
                            s.onSuccess(Unit)
                        }
                        cancelListener = View.OnClickListener {
                            s.onComplete()
                        }
                    }
                    .also { it.show(fragmentManager!!, "ReportTagsEditDialog${Date().time}") }
            }
        }
    }
}
