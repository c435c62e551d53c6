/*
 * A dialog for choosing which categories a custom report uses, shown as an indented tree of
 * checkboxes and returned to the caller as an RxJava Maybe. select() builds the fragment with its
 * arguments and OK/cancel callbacks, then shows it. onCreate injects dependencies, finds the view
 * model of the currently selected report and reads the arguments. setupDialog loads categories for
 * the report type, builds a SelectionTracker that caps the selection at maxCount, restores or
 * preselects a selection, and attaches an observer that carries each change down to descendant
 * categories. OK writes the selection into the report configuration through saveState and then
 * signals success. Cancel or destruction completes the Maybe without a value.
 */
package ru.sylevex.moneywallet.Reports.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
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

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogReportCategorySelectionBinding
import ru.sylevex.moneywallet.helpers.CategoryHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class CategoriesSelectionDialogFragment : DialogFragment() {
    /**
     * True only when the settings are Categories. It shows the empty-category checkbox, lets OK
     * stay enabled with nothing selected, and lets saveState store the empty-category flag.
     */
    private var canIncludeEmptyCategory: Boolean = false
    /**
     * Starts from the report configuration in onCreate and then follows the checkbox.
     */
    private var includeEmptyCategory: Boolean = false
    /**
     * Set while the code changes the selection itself, so the observer's descendant cascade does
     * not run again for those changes.
     */
    private var ignoreRecursiveSelection: Boolean = false
    private var tracker: SelectionTracker<String>? = null
    private var reportSettings: ReportSettings? = null
    /**
     * Zero means no limit. Bundle.getInt returns 0 when select() stored no positive limit.
     */
    private var maxCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App).appComponent.inject(this)

        // The report type of the selected report picks the CustomReportViewModel class. If no
        // report is selected, viewModel stays null, and the later viewModel!! calls in setupDialog
        // and saveState would throw.
        ViewModelProvider(requireActivity(), viewModelFactory)
            .get(ReportsViewModel::class.java)
            .selectedReport.value?.run {
                viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(reportType)
                viewModel?.setPresenter(this, requireActivity())
                includeEmptyCategory = viewModel?.configuration?.considerEmptyCategory() ?: false
            }

        // A missing argument falls back to fromInt(0).
        reportSettings = ReportSettings.fromInt(arguments?.getInt(ARG_TYPE) ?: 0)
        maxCount = arguments?.getInt(ARG_MAX_COUNT) ?: 0

        canIncludeEmptyCategory = reportSettings === ReportSettings.Categories
    }

    /**
     * The binding is inflated here because the view is handed to the AlertDialog. setupDialog
     * relies on the fields filled in onCreate.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReportCategorySelectionBinding.inflate(layoutInflater)
        setupDialog()

        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setTitle(R.string.report_settings_categories)
            .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                cancelListener?.invoke()
            }
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                okListener?.invoke()
            }
            .create()
            .apply {
                // The positive button exists only after the dialog is shown, so its enabled state
                // is first set here. Calls made during setupDialog find no button to change.
                setOnShowListener {
                    raiseNoneSelected()
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding getter throws, so no view access may follow.
        _binding = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Covers back-press and outside-touch cancels. The negative button calls the same listener
        // directly.
        cancelListener?.invoke()
    }

    override fun onDestroy() {
        // A re-created dialog has no listeners, so the Maybe completes here instead of staying
        // pending. After a result it is already terminated and this does nothing.
        cancelListener?.invoke()
        super.onDestroy()
    }

    private fun includeEmptyCategoryChecked(checked: Boolean) {
        includeEmptyCategory = checked
        raiseNoneSelected()
    }

    /**
     * OK is disabled when nothing is selected, unless the empty category may be included and is
     * checked. For example, with canInclude true, include true and an empty selection, OK stays
     * enabled.
     */
    private fun raiseNoneSelected() {
        var noneSelected = false

        if (!canIncludeEmptyCategory || !includeEmptyCategory) {
            // A null tracker, meaning no categories were loaded, counts as nothing selected.
            noneSelected = tracker?.hasSelection() != true
        }

        (dialog as AlertDialog?)?.also { d ->
            d.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = !noneSelected
        }
    }

    /**
     * Set only when the DAO returns rows. Check-all, the observer and saveState read it with !!.
     */
    private var items: List<Category>? = null

    @Inject
    lateinit var database: MoneyWalletDatabase

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var viewModel: CustomReportViewModel? = null
    /**
     * Both callbacks are assigned by select() before the dialog is shown.
     */
    private var okListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    private fun setupDialog() {
        binding.includeEmptyCategory.also { c ->
            c.setOnCheckedChangeListener { _, isChecked -> includeEmptyCategoryChecked(isChecked) }
            c.isVisible = canIncludeEmptyCategory
            // Checking the box after the listener is attached fires the listener when the value
            // changes. That only stores the same value again.
            c.isChecked = includeEmptyCategory
        }

        binding.checkAll.setOnClickListener {
            // With a limit, the cascade is suppressed and only the listed ids are offered. The
            // predicate rejects each id once the selection reaches maxCount, so with maxCount 3
            // only the first three in the list stick. Without a limit, the cascade runs for each
            // newly selected id.
            ignoreRecursiveSelection = maxCount > 0
            tracker?.also { t ->
                items!!.map { i -> i.id.asString() }.also { ids ->
                    t.setItemsSelected(ids, true)
                }
            }
            // Reset so that later manual clicks cascade to descendants again.
            ignoreRecursiveSelection = false
            raiseNoneSelected()
        }
        binding.uncheckAll.setOnClickListener {
            tracker?.clearSelection()
            raiseNoneSelected()
        }

        // categories
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = CategoryAdapter()
        binding.recyclerView.adapter = adapter

        // With no rows at all, the else branch shows an empty list and the tracker stays null.
        if (database.categoryDao.hasItems()) {
            val dbItems = when (reportSettings) {
                // SeveralCategories loads the same full list as Categories.
                ReportSettings.Categories, ReportSettings.SeveralCategories -> database.categoryDao.all()
                ReportSettings.IncomeCategories -> database.categoryDao.allIncome()
                ReportSettings.ExpenseCategories -> database.categoryDao.allExpense()
                else -> listOf()
            }

            // An empty result also leaves the tracker null, so row clicks have nothing to update.
            if (dbItems.any()) {
                items = dbItems
                adapter.setItems(dbItems)

                // The selection is keyed by the category id rendered as a string. String storage
                // lets the tracker persist those keys.
                tracker = SelectionTracker.Builder(
                    "mySelection",
                    binding.recyclerView,
                    object : ItemKeyProvider<String>(
                        ItemKeyProvider.SCOPE_MAPPED
                    ) {
                        // SCOPE_MAPPED needs both directions: position to key here, and key to
                        // position below.
                        override fun getKey(position: Int): String {
                            return ((binding.recyclerView.adapter) as CategoryAdapter).mCategories[position].category.id.asString()
                        }

                        // Returns -1 when the id is not in the current list.
                        override fun getPosition(key: String): Int {
                            val id = key.toUUID()
                            return ((binding.recyclerView.adapter) as CategoryAdapter).mCategories.indexOfFirst { it.category.id == id }
                        }
                    },
                    object : ItemDetailsLookup<String>() {
                        // Returns null when the touch is not over a category row, so the tracker
                        // ignores that touch.
                        override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                            val view = binding.recyclerView.findChildViewUnder(e.x, e.y)
                            if (view != null) {
                                val viewHolder = binding.recyclerView.getChildViewHolder(view)
                                if (viewHolder is CategoryHolder) {
                                    return object : ItemDetails<String>() {
                                        override fun getPosition() = viewHolder.bindingAdapterPosition
                                        override fun getSelectionKey() =
                                            viewHolder.category!!.id.asString()
                                    }
                                }
                            }
                            return null
                        }
                    },
                    StorageStrategy.createStringStorage()
                ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
                    override fun canSelectMultiple() = true
                    // Deselecting is always allowed. Selecting is refused, with a toast, once the
                    // selection already holds maxCount keys. For example, with maxCount 5 and 5
                    // selected, a sixth tap is rejected.
                    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                        var result = true

                        if (nextState) {
                            if (maxCount > 0) {
                                if (tracker!!.selection.size() >= maxCount) {
                                    result = false
                                    Toast.makeText(
                                        context,
                                        "You cannot select more than 5 categories",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        if (nextState && maxCount > 0 && tracker!!.selection.size() >= maxCount) {
                            result = false
                        }

                        return result
                    }

                    // The same rule as by position. It applies to select(), deselect() and
                    // setItemsSelected(), which all work by key.
                    override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                        var result = true

                        if (nextState) {
                            if (maxCount > 0) {
                                if (tracker!!.selection.size() >= maxCount) {
                                    result = false
                                    Toast.makeText(
                                        context,
                                        "You cannot select more than 5 categories",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                        if (nextState && maxCount > 0 && tracker!!.selection.size() >= maxCount){
                            result = false
                        }
                        return result
                    }
                }).build()

                // A null value means no stored choice. saveState writes null when every category
                // was selected.
                val selected = viewModel!!.configuration.categories

                if (selected != null) {
                    selected.forEach { id -> tracker?.select(id.asString()) }
                } else {
                    // The default selection is the first min(maxCount, size) rows in DAO order,
                    // not the displayed order. For example, with maxCount 3 and 10 rows it selects
                    // 3, and with no limit it selects all 10.
                    var selectedCount = if (maxCount > 0) minOf(maxCount, dbItems.size) else dbItems.size
                    if (reportSettings == ReportSettings.SeveralCategories &&
                        selected == null){
                        // If any frequent categories exist, the top five are selected instead, and
                        // selectedCount becomes 0 so the loop below adds nothing.
                        val top = database.categoryDao.getTopFrequentCategories(5)
                        if (top.any()) {
                            top.map { it.id }.forEach {
                                tracker!!.select(it.asString())
                            }
                            selectedCount = 0
                        }
                    }
                    for (i in 0 until selectedCount) {
                        tracker?.select(dbItems[i].id.asString())
                    }
                }

                // Attached only after the preselection, so the initial selects do not cascade to
                // children.
                tracker!!.addObserver(object : SelectionTracker.SelectionObserver<String>(){
                    override fun onSelectionChanged() {
                        raiseNoneSelected()
                    }

                    // Walks the subtree breadth-first from the changed category and collects every
                    // descendant id, then applies the same state to all of them in one call.
                    override fun onItemStateChanged(key: String, selected: Boolean) {
                        if (ignoreRecursiveSelection) {
                            return
                        }
                        ignoreRecursiveSelection = true

                        // select or deselect the descendants of the changed category
                        val addedItems = ArrayList<Category>()
                        val selectedItems = ArrayList<String>()
                        addedItems.addAll(items!!.filter { it.id == key.toUUID() })
                        // Counts the current selection plus each descendant collected. When
                        // selecting with a limit, collection stops at maxCount. For example, with
                        // maxCount 5, 3 selected and a parent of 4 children, two children are
                        // collected. Deselecting has no cap.
                        var totalCount = tracker!!.selection.size()

                        while (addedItems.any()) {
                            // Destructuring takes the category's first component, which is
                            // compared with parentId below.
                            val (id) = addedItems.first()
                            addedItems.removeAt(0)

                            for (i in items!!.indices) {
                                if (selected &&
                                    maxCount > 0 && totalCount >= maxCount) {
                                    break
                                }
                                if (items!![i].parentId == id) {
                                    addedItems.add(items!![i])
                                    selectedItems.add(items!![i].id.asString())
                                    totalCount++
                                }
                            }
                            if (selected &&
                                maxCount > 0 &&
                                totalCount >= maxCount) {
                                break
                            }
                        }
                        if (selectedItems.any()) {
                            // This call fires onItemStateChanged again for each id, and those
                            // calls return early because the flag is still set.
                            tracker!!.setItemsSelected(selectedItems, selected)
                        }

                        ignoreRecursiveSelection = false
                    }

                })

                // onBindViewHolder binds nothing while the adapter's tracker is null, so rows show
                // only from here on.
                adapter.tracker = tracker
            }
        } else {
            adapter.setItems(ArrayList())
        }
        // Sets the initial OK state. It has no effect until a shown dialog exists.
        raiseNoneSelected()
    }

    private var _binding: DialogReportCategorySelectionBinding? = null

    private val binding
        get() = _binding!!

    companion object {
        private const val ARG_TYPE = "CATEGORIES_TYPE"
        private const val ARG_MAX_COUNT = "CATEGORIES_MAX_COUNT"

        /**
         * Depth cap for fillCategories. Recursion stops past 128 levels even if parent links form
         * a cycle.
         */
        private const val MAX_PARENT_LEVEL = 128

        /**
         * Nothing is shown until the Maybe is subscribed, and each subscription shows a new
         * dialog. It succeeds after OK once the configuration is saved, and completes on cancel or
         * destroy.
         */
        @JvmStatic
        fun select(
            fm: FragmentManager,
            settings: ReportSettings,
            maxCount: Int? = null
        ) =
            Maybe.create<Unit> { emitter ->
                CategoriesSelectionDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_TYPE, settings.int)
                        // A null or non-positive limit is left out, so the dialog reads 0 and
                        // applies no limit.
                        if (maxCount != null && maxCount > 0) {
                            putInt(ARG_MAX_COUNT, maxCount)
                        }
                    }
                    // The state is saved before onSuccess, so the subscriber already sees the
                    // updated configuration.
                    okListener = {
                        this@apply.saveState()
                        emitter.onSuccess(Unit)
                    }
                    cancelListener = {
                        emitter.onComplete()
                    }
                }.also {
                    // The timestamp gives each shown dialog its own fragment tag.
                    it.show(fm, "ReportCategoriesEditDialog${Date().time}")
                }
            }
    }

    /**
     * If every item is selected, the result is null. If none is selected and the empty category is
     * not offered, the result is also null. Otherwise the selected ids are stored, possibly an
     * empty list. For example, with 10 items, 10 selected gives null and 3 selected gives three
     * UUIDs.
     */
    private fun saveState() {
        tracker?.run {
            viewModel!!.configuration.categories =
                if (tracker?.selection?.size() != items!!.size) {
                    if (!hasSelection() &&
                        !canIncludeEmptyCategory
                    ) {
                        null
                    } else {
                        selection.map { it.toUUID() }
                    }
                } else {
                    null
                }
        }

        // The flag is saved only for the report type that shows the checkbox.
        if (canIncludeEmptyCategory) {
            viewModel!!.configuration.setConsiderEmptyCategory(includeEmptyCategory)
        }
    }

    /**
     * One row whose checkbox mirrors the tracker and forwards taps to it.
     */
    inner class CategoryHolder(inflater: LayoutInflater, parent: ViewGroup?) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_report_category, parent, false)),
        CompoundButton.OnCheckedChangeListener {

        private val mCheckBox: CheckBox = itemView.findViewById(R.id.checkBox)
        var category: Category? = null

        fun bind(category: Category?, level: Int, isActivated: Boolean) {
            this.category = category
            mCheckBox.text =
                String.format("%s%s", String(CharArray(level * 5)).replace('\u0000', ' '), category!!.name)
            // Setting isChecked fires onCheckedChanged for the newly bound category. That passes
            // the tracker's own state back to it, so the selection does not change.
            mCheckBox.isChecked = isActivated
        }

        init {
            mCheckBox.setOnCheckedChangeListener(this)
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val categoryId = category!!.id.asString()
            if (isChecked) {
                // select() returns false both when the key is already selected and when the
                // predicate refuses it. The box is unchecked only in the refused case.
                if (!tracker!!.select(categoryId) && !tracker!!.isSelected(categoryId)) {
                    buttonView.isChecked = false
                }
            } else {
                tracker!!.deselect(categoryId)
            }
        }
    }

    inner class CategoryAdapter constructor() : RecyclerView.Adapter<CategoryHolder>() {
        var tracker: SelectionTracker<String>? = null
        var mCategories: List<CategoryItem> = emptyList()

        init {
            // Stable ids come from getItemId, derived from each category's UUID.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return mCategories.size
        }

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            val item = mCategories[position]

            tracker?.apply {
                holder.bind(item.category, item.level, isSelected(item.category.id.asString()))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
            val layoutInflater = LayoutInflater.from(context)
            return CategoryHolder(layoutInflater, parent)
        }

        fun setItems(categories: List<Category>) {
            val addedItems = mutableListOf<CategoryItem>()

            // income first, then by full name (computed when not set)
            val sorted = categories.sortedWith(compareBy<Category> { if (it.isIncome) 0 else 1 }.thenBy {
                if (it.fullName.isNullOrBlank()) CategoryHelper.getFullName(
                    it,
                    categories
                ) else it.fullName
            })
            // The tree is built from root categories only. A category whose parent is not in the
            // list is never reached and is not shown.
            sorted.filter { it.parentId == null }.forEach {
                fillCategories(it, 0, sorted, addedItems)
            }

            // The diff is computed against the old list before it is replaced, then dispatched so
            // the RecyclerView animates only the changed rows.
            val diffResult = DiffUtil.calculateDiff(CategoryDiffCallback(mCategories, addedItems))
            mCategories = addedItems.toList()

            diffResult.dispatchUpdatesTo(this)
        }

        private fun fillCategories(
            item: Category,
            level: Int,
            categories: List<Category>,
            result: MutableList<CategoryItem>
        ) {
            if (level > MAX_PARENT_LEVEL) {
                return
            }

            result.add(CategoryItem(item, level))

            // Children are taken from the sorted list, so siblings keep the sort order at every
            // depth.
            categories.filter { it.parentId != null && it.parentId == item.id }.forEach {
                fillCategories(it, level + 1, categories, result)
            }
        }

        override fun getItemId(position: Int): Long {
            val id = mCategories[position].category.id
            // Folds the 128-bit UUID into a 64-bit id by XORing its two halves.
            return id.mostSignificantBits.xor(id.leastSignificantBits)
        }

        /**
         * A category paired with its depth in the tree, which sets its indentation.
         */
        inner class CategoryItem(
            var category: Category,
            var level: Int
        )

        inner class CategoryDiffCallback(
            private val oldItems: List<CategoryItem>,
            private var newItems: List<CategoryItem>
        ) :
            DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            /**
             * Rows are matched by category id.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItems[oldItemPosition].category.id == newItems[newItemPosition].category.id
            }

            /**
             * Contents count as equal when name, description and parent match. The level is not
             * compared.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val ot = oldItems[oldItemPosition].category
                val nt = newItems[newItemPosition].category
                return ot.name == nt.name &&
                        ot.description == nt.description &&
                        ot.parentId == nt.parentId
            }
        }
    }
}
