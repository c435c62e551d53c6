/*
 * Shows the category catalog as a scrolling list fed by the activity-scoped CategoriesViewModel
 * and lets the user add, edit or delete categories. Dagger must fill viewModelFactory in onCreate
 * before the view model is fetched, and the adapter is built in onCreateView before onViewCreated
 * starts observing the category tree. A context-menu request on a row opens a bottom sheet wired
 * to this fragment's edit and delete. Add and edit open CategoryDialogFragment, while delete asks
 * for confirmation before calling the view model. List updates go through DiffUtil, and the add
 * button hides during scrolling.
 */
package ru.sylevex.moneywallet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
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
import ru.sylevex.moneywallet.databinding.CategoryItemMenuBinding
import ru.sylevex.moneywallet.databinding.FragmentCatalogsCategoriesBinding
import ru.sylevex.moneywallet.dialogs.CategoryDialogFragment
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.viewModels.CategoriesViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class CategoriesCatalogFragment : Fragment() {


    companion object {
        fun newInstance(): CategoriesCatalogFragment =
            CategoriesCatalogFragment()
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: CategoriesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.lifecycleActivity?.application as App).appComponent.inject(this)
        // Scoping to the activity means every caller using the same activity store gets this same
        // CategoriesViewModel instance.
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(CategoriesViewModel::class.java)
    }

    private lateinit var adapter: CategoriesAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentCatalogsCategoriesBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The lambda receives the Category of the row whose context menu was requested and binds
        // the sheet's callbacks to this fragment's edit and delete.
        adapter = CategoriesAdapter {
            val fragment = CategoryMenuBottomSheetFragment.newInstance(it).apply {
                onEdit = ::edit
                this.onDelete = ::delete
            }
            fragment.show(requireActivity().supportFragmentManager, fragment.tag)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Hides the add button on any downward scroll, or on an upward scroll while it is
                // shown, so dy = 12 or dy = -5 with the button visible both hide it.
                if (dy > 0 || (dy < 0 && binding.addCategory.isShown)) {
                    binding.addCategory.hide()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The button reappears only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    binding.addCategory.show()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        binding.addCategory.setOnClickListener { addCategory() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, and by this
        // point adapter has been assigned in onCreateView.
        viewModel.categoriesTree().observe(viewLifecycleOwner) { adapter.setItems(it) }
    }

    private fun addCategory() {
        // A new category is requested by passing emptyGuid() where edit passes an existing
        // category id.
        CategoryDialogFragment.edit(parentFragmentManager, emptyGuid()).subscribe()
    }

    fun edit(category: Category) {
        CategoryDialogFragment.edit(parentFragmentManager, category.id).subscribe()
    }

    fun delete(category: Category) {
        // Deletion runs only from the positive button, while the negative button and cancelling
        // just close the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.category_delete_title)
            .setMessage(getString(R.string.category_delete_message, category.name))
            .setNegativeButton(R.string.dialog_no, null)
            .setPositiveButton(R.string.category_delete) { _, _ ->
                viewModel.delete(category)
            }.setCancelable(true)
            .show()
    }

    private inner class CategoryHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        private val onContextMenuHandler: (Category) -> Unit
    ) : RecyclerView.ViewHolder(
        inflater.inflate(R.layout.list_item_category, parent, false)
    ) {

        /**
         * Set on every bind, so the context-menu listener reads whichever category the recycled
         * holder currently shows.
         */
        private lateinit var category: Category
        private val mNameTextView: TextView
        private val mTypeTextView: TextView

        init {
            mNameTextView = itemView.findViewById(R.id.category_name)
            mTypeTextView = itemView.findViewById(R.id.category_type)
            // A context-menu request (usually a long press) is used only to call the handler, and
            // no menu items are added.
            itemView.setOnCreateContextMenuListener { _, _, _ -> onContextMenuHandler(category) }
        }

        fun bind(category: Category) {
            this.category = category
            mNameTextView.text = category.name
            mTypeTextView.setText(
                if (category.isIncome) R.string.category_type_income_short else R.string.category_type_expense_short
            )
            mTypeTextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (category.isIncome) R.color.amountPositive else R.color.amountNegative
                )
            )
        }

    }

    private inner class CategoriesAdapter(
        private val onContextMenuHandler: (Category) -> Unit
    ) : RecyclerView.Adapter<CategoryHolder>() {

        /**
         * Replaced only through setItems and starts empty, so the first update diffs from an empty
         * list into pure insertions.
         */
        private var mCategories: List<Category> = listOf()

        override fun getItemCount(): Int {
            return mCategories.size
        }

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            val category = mCategories[position]
            holder.bind(category)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
            val inflater = LayoutInflater.from(parent.context)
            return CategoryHolder(inflater, parent, onContextMenuHandler)
        }

        fun setItems(categories: List<Category>) {
            // The diff is computed before mCategories is replaced. For example, old [A, B] and new
            // [A, B', C], where B' keeps B's id but has a new name, yields one change at 1 and one
            // insertion at 2. toList keeps a separate copy from the caller's list.
            val result = DiffUtil.calculateDiff(CategoryDiffCallback(mCategories, categories))
            mCategories = categories.toList()
            result.dispatchUpdatesTo(this)
        }

    }

    private class CategoryDiffCallback(
        private val oldItems: List<Category>,
        private var newItems: List<Category>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Rows count as the same item when their ids match, regardless of other fields.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].id == newItems[newItemPosition].id

        /**
         * Only these four fields decide whether a matched row is rebound, so changes in any other
         * Category field leave the row as drawn.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            return old.name == new.name &&
                    old.isIncome == new.isIncome &&
                    old.description == new.description &&
                    old.fullName == new.fullName
        }

    }

    /**
     * The category is passed through the constructor, and Category() is used when none is given.
     */
    class CategoryMenuBottomSheetFragment(val category: Category = Category()) : BottomSheetDialogFragment() {
        companion object {
            fun newInstance(category: Category): CategoryMenuBottomSheetFragment =
                CategoryMenuBottomSheetFragment(category)
        }

        /**
         * Both callbacks are nullable and assigned after construction, and invoke skips a null
         * callback but still dismisses the sheet.
         */
        var onEdit: ((Category) -> Unit)? = null
        var onDelete: ((Category) -> Unit)? = null

        override fun getTheme(): Int = R.style.BottomSheetDialogTheme

        /**
         * The dialog is built with the style returned by getTheme.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            BottomSheetDialog(requireContext(), theme)

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val binding = CategoryItemMenuBinding.inflate(inflater, container, false)
            binding.name.text = category.name
            binding.edit.setOnClickListener { invoke(onEdit) }
            binding.delete.setOnClickListener { invoke(onDelete) }
            return binding.root
        }

        // Short delay before running the action and closing the sheet
        private fun invoke(function: ((Category) -> Unit)?) {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the sheet
            // is destroyed before the 200 ms wait ends, and then neither the callback nor the
            // dismissal runs.
            lifecycleScope.launch {
                delay(200)
                function?.let { it(category) }
                // dismissAllowingStateLoss avoids an exception if the wait ends after the host
                // state has been saved.
                dismissAllowingStateLoss()
            }
        }

    }

}
