/*
 * Shows a searchable, checkable list of categories from the database in an alert dialog and, on
 * OK, passes the checked categories to a listener. newInstance stores the preselected ids as
 * strings in the arguments, and setupDialog reads them from the saved state or the arguments into
 * one mutable id list. The adapter and every row holder change that same list as rows are checked
 * or unchecked. A coroutine feeds the full category list to the adapter, and each search replaces
 * the shown items with a query result. onSaveInstanceState writes the current ids back under the
 * same key so a recreated dialog restores the selection.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogCategorySelectionBinding
import ru.sylevex.moneywallet.databinding.ListItemSelectableCategoryBinding
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.UUIDTypeConverter

class BudgetCategorySelectionDialogFragment : DialogFragment() {

    /**
     * Held only in memory and never written to the saved state.
     */
    private var mSelectionDialogListener: ((List<Category>) -> Unit)? = null

    private var mAdapter: CategoryAdapter? = null
    /**
     * Last full list from getAllFlow; it stays uninitialized until the first emission.
     */
    private lateinit var mCategories: List<Category>
    /**
     * Kept so that a new search can detach the observers of the previous query.
     */
    private var mQueryData: LiveData<*>? = null

    private val mCompositeDisposable = CompositeDisposable()

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    // подписка на получение сигнала о выборе категорий
    fun setOnBudgetCategorySelectionDialogListener(listener: ((List<Category>) -> Unit)?) {
        mSelectionDialogListener = listener
    }

    // подает сигнал о выборе категорий
    private fun raiseSelection(categories: List<Category>) {
        mSelectionDialogListener?.invoke(categories)
    }

    /* жизненный цикл диалога */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogCategorySelectionBinding.inflate(LayoutInflater.from(context))
        // Saved state takes precedence over the arguments, so a restored selection wins over the
        // initial one.
        setupDialog(binding, savedInstanceState ?: arguments!!)
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .setPositiveButton(R.string.dialog_ok) { dialogInterface, _ ->
                if (::mCategories.isInitialized)
                    // Filters the full list rather than the search result, so checked categories
                    // hidden by the current search are still returned, in database order. If no
                    // emission has arrived yet, nothing is raised.
                    raiseSelection(mCategories.filter { mAdapter!!.getSelected().contains(it.id) })
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.dialog_cancel) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The ids are written as strings through UUIDTypeConverter, and setupDialog turns them
        // back with toUUID.
        mAdapter?.let { adapter ->
            outState.putStringArray(
                ARG_CATEGORIES,
                adapter.getSelected().map { UUIDTypeConverter.fromUUID(it) }.toTypedArray())
        }
    }

    override fun onDestroy() {
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    private fun setupDialog(binding: DialogCategorySelectionBinding, arguments: Bundle) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // This exact list object becomes the adapter's selectedItems, so the default fill below
        // and the row clicks change the same data.
        val selectedCategories = arrayListOf<UUID>()
        if (arguments.containsKey(ARG_CATEGORIES)) selectedCategories.addAll(
            arguments.getStringArray(ARG_CATEGORIES)?.map { it.toUUID() } ?: listOf()
        )
        mAdapter = CategoryAdapter(selectedCategories)
        binding.recyclerView.adapter = mAdapter

        lifecycleScope.launch {
            mDatabase.categoryDao.getAllFlow().collect {
                // если выбор не задан, по умолчанию отмечаются все категории
                if (selectedCategories.isEmpty()) {
                    selectedCategories.addAll(it.map { c -> c.id })
                }
                mCategories = it
                // A new emission replaces the shown items even while a search result is displayed.
                mAdapter!!.setItems(mCategories)
            }
        }

        lifecycleScope.launchWhenStarted {
            // Each search change from the search view is passed to queryCategories, and only while
            // the fragment is started.
            binding.searchView.collectLatestChange { queryCategories(it) }
        }
    }


    /**
     * The holder calls the first method when its flag is true after a click, and the second
     * otherwise.
     */
    interface CategoryListener {
        fun onCheckProject(project: Category)
        fun onUncheckProject(project: Category)
    }

    private inner class CategoryHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            ListItemSelectableCategoryBinding.inflate(inflater, parent, false).root
        ), View.OnClickListener {

        private val mNameTextView: TextView =
            itemView.findViewById(R.id.name) as TextView
        private val mCheckBox: CheckBox =
            itemView.findViewById(R.id.selector) as CheckBox

        private var mListener: CategoryListener? = null

        /**
         * Holder's copy of the checked state, set in bind and changed by clicks on the text or the
         * checkbox.
         */
        private var selected = false

        lateinit var category: Category

        fun bind(item: Category, selected: Boolean, listener: CategoryListener?) {
            category = item
            this.selected = selected

            mListener = listener

            mNameTextView.text = item.fullName
            mNameTextView.setOnClickListener(this)

            mCheckBox.isChecked = this.selected
            mCheckBox.setOnClickListener(this)

            // Reports the current flag without toggling it. The onClick branches reach it through
            // performClick, and a tap elsewhere on the row re-reports the same state.
            itemView.setOnClickListener {
                if (this.selected) mListener?.onCheckProject(category)
                else mListener?.onUncheckProject(category)
            }
        }

        fun unbind() {
            itemView.setOnClickListener(null)
            mNameTextView.setOnClickListener(null)
            mCheckBox.setOnClickListener(null)
        }

        override fun onClick(view: View) {
            // Compares exact runtime classes, so a view of any other class matches neither branch
            // and the click is ignored.
            if (view.javaClass == AppCompatTextView::class.java) {
                selected = !selected
                mCheckBox.isChecked = selected
                itemView.performClick()
            } else if (view.javaClass == AppCompatCheckBox::class.java) {
                // The checkbox has already toggled itself on click, so its state is read instead
                // of flipped.
                selected = mCheckBox.isChecked
                itemView.performClick()
            }
        }
    }

    /**
     * selectedItems is shared with setupDialog and is the source of truth for checked state across
     * rebinding and filtering.
     */
    private inner class CategoryAdapter(val selectedItems: MutableList<UUID>) :
        RecyclerView.Adapter<CategoryHolder>() {

        private var categories: List<Category> = mutableListOf()

        inner class CategoryDiffCallback(
            val oldItems: List<Category>,
            var newItems: List<Category>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newItems.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems[oldItemPosition].id == newItems[newItemPosition].id

            // Selection is not compared, so checking a row never causes a rebind from the diff.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldC = oldItems[oldItemPosition]
                val newC = newItems[newItemPosition]

                return (oldC.name == newC.name
                        && oldC.isIncome == newC.isIncome
                        && oldC.description == newC.description
                        && oldC.fullName == newC.fullName
                        && oldC.parentId == newC.parentId)
            }
        }

        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            val category = categories[position]
            // Checked state is looked up by id on each bind, so it survives recycling and
            // filtering.
            holder.bind(category, selectedItems.contains(category.id),
                object : CategoryListener {
                    override fun onCheckProject(project: Category) {
                        val id = project.id
                        // The guard keeps ids unique, so one remove fully unchecks a category.
                        if (!selectedItems.contains(id))
                            selectedItems.add(id)
                    }

                    override fun onUncheckProject(project: Category) {
                        val id = project.id
                        if (selectedItems.contains(id))
                            selectedItems.remove(id)
                    }
                })
        }

        override fun onViewRecycled(holder: CategoryHolder) {
            // unbind clears this listener as well, along with the text and checkbox listeners.
            holder.itemView.setOnClickListener(null)
            holder.unbind()
            super.onViewRecycled(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
            val inflater = LayoutInflater.from(context)
            return CategoryHolder(inflater, parent)
        }

        fun setItems(items: List<Category>) {
            // The diff is computed against the old list before it is replaced.
            val diffResult =
                DiffUtil.calculateDiff(CategoryDiffCallback(categories, items))
            categories = items.toList()
            // Dispatched after categories holds the new items, so onBindViewHolder reads positions
            // in the new list.
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Returns the live mutable list, not a copy.
         */
        fun getSelected(): List<UUID> = selectedItems
    }

    fun queryCategories(searchText: String) {
        // Only the latest query's LiveData updates the adapter.
        mQueryData?.removeObservers(this)
        val data = mDatabase.categoryDao.getAll(searchText)
        mQueryData = data
        data
            .observe(this, {
                mAdapter!!.setItems(it)
            })
    }

    companion object {
        /**
         * One key serves both the arguments and the saved state.
         */
        private val ARG_CATEGORIES =
            BudgetCategorySelectionDialogFragment::class.java.name + ".CATEGORIES"

        fun newInstance(
            categories: List<Category>?
        ): BudgetCategorySelectionDialogFragment {

            val fragment =
                BudgetCategorySelectionDialogFragment()
            val arguments = Bundle()

            // A null or empty list stores no key, which setupDialog treats as all categories
            // selected.
            if (!categories.isNullOrEmpty())
                arguments.putStringArray(
                    ARG_CATEGORIES,
                    categories.map { UUIDTypeConverter.fromUUID(it.id) }.toTypedArray())

            fragment.arguments = arguments
            return fragment
        }
    }
}
