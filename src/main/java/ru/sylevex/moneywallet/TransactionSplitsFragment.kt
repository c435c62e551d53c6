/*
 * Shows the splits of the transaction being edited and lets the user add, edit, duplicate and
 * delete them. State lives in the shared `viewModel` from `TransactionFragmentBase`; its LiveData
 * streams drive the header texts, the extra-amount rows and the list adapter. Changes go through
 * `SplitEditDialogFragment` instances shown in the child fragment manager under the tags AddSplit,
 * DuplicateSplit and EditSplit, and the dialog's listener calls back into the view model.
 * `onResume` reattaches those listeners to dialogs restored after recreation. Row actions use a
 * context menu, whose target is the position the adapter recorded on long press.
 */
package ru.sylevex.moneywallet

import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Dictionary
import java.util.Hashtable
import java.util.UUID
import ru.sylevex.moneywallet.databinding.FragmentTransactionSplitsBinding
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class TransactionSplitsFragment: TransactionFragmentBase() {

    private var _binding: FragmentTransactionSplitsBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; reading it outside that window throws
     * a `NullPointerException`.
     */
    private val binding get() = _binding!!
    /**
     * Created in `onCreateView`, so the observers registered in `onViewCreated` can rely on it
     * being non-null.
     */
    private var mSplitsAdapter: SplitsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        _binding = FragmentTransactionSplitsBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with the currency known now; later account changes push the new
        // currency through `setCurrency`.
        mSplitsAdapter = SplitsAdapter(viewModel.currency)
        binding.recyclerView.adapter = mSplitsAdapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The emitted text is ignored; a change only prompts the adapter to take the view model's
        // current currency and redraw amounts.
        viewModel.accountText().observe(viewLifecycleOwner) {
            mSplitsAdapter!!.setCurrency(viewModel.currency)
        }
        viewModel.amountText().observe(viewLifecycleOwner) { new ->
            binding.amountValue.text = new
        }
        viewModel.splitsExtra().observe(viewLifecycleOwner) { new ->
            binding.extraValue.text = new
        }
        viewModel.splitsSum().observe(viewLifecycleOwner) { new ->
            binding.sumValue.text = new
        }
        // The header row and the value row are toggled together so that labels and values always
        // appear or vanish as a pair.
        viewModel.splitsHasExtra().observe(viewLifecycleOwner) { new ->
            val visibility = if (new) View.VISIBLE else View.GONE
            binding.extraHeadersLayout.visibility = visibility
            binding.extraValuesLayout.visibility = visibility
        }
        // The same extra row gets one of two labels, depending on the boolean this stream emits.
        viewModel.splitsExceeded().observe(viewLifecycleOwner) { new ->
            binding.extraHeader.setText(if (new) R.string.splits_above_amount else R.string.splits_not_assigned_amount)
        }
        viewModel.splits().observe(viewLifecycleOwner) { new ->
            mSplitsAdapter!!.setSplits(new)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restored dialogs come back with arguments but no listener, so it is set again here.
        // AddSplit and DuplicateSplit both add a split, and DuplicateSplit is looked up only when
        // no AddSplit dialog exists. For EditSplit, a stored index of -1 or one past the current
        // list makes `getOrNull` return null, and no listener is set.
        var dialog = childFragmentManager.findFragmentByTag("AddSplit") as SplitEditDialogFragment?
        if (dialog != null) {
            dialog.setDialogListener { viewModel.addSplit(it) }
        } else if (childFragmentManager.findFragmentByTag("DuplicateSplit").also { dialog = it as SplitEditDialogFragment? } != null) {
            dialog!!.setDialogListener { viewModel.addSplit(it) }
        }
        // A restored edit dialog finds the split it edits by the position kept in its arguments.
        (childFragmentManager.findFragmentByTag("EditSplit") as SplitEditDialogFragment?)?.let { edit ->
            viewModel.splits().value?.getOrNull(edit.requireArguments().getInt("SourceSplit", -1))
                ?.let { split -> edit.setDialogListener { viewModel.editSplit(split, it) } }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_transaction_splits, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_split_add -> {
                // The new split is prefilled with the amount the view model proposes, with no
                // category, project or memo.
                val amount = viewModel.newSplitAmount
                val dialog = SplitEditDialogFragment.newInstance(null, null,
                    amount, null, viewModel.currency!!.id)
                dialog.setDialogListener { viewModel.addSplit(it) }
                dialog.show(childFragmentManager, "AddSplit")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun editSplit(split: Split) {
        // A fragment without a context is detached, so no dialog is shown.
        if (context == null) {
            return
        }
        val dialog = SplitEditDialogFragment.newInstance(split, viewModel.currency!!.id)
        dialog.setDialogListener { viewModel.editSplit(split, it) }
        // The index is found by identity (`===`), so among equal duplicate splits the exact
        // instance is stored; if it is absent, -1 is stored and `onResume` will not reattach a
        // listener. The arguments are changed after `newInstance` but before `show`, so the value
        // is saved with the dialog.
        dialog.requireArguments().putInt("SourceSplit", viewModel.splits().value!!.indexOfFirst { it === split })
        dialog.show(childFragmentManager, "EditSplit")
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val position: Int
        try {
            // If the adapter is null, the `!!` throws and the item is passed on to the superclass
            // instead of acting on a row.
            position = mSplitsAdapter!!.position
        } catch (ex: Exception) {
            Log.d(TAG, ex.localizedMessage, ex)
            return super.onContextItemSelected(item)
        }
        // The position is the last one recorded by a row's long-click listener in
        // `onBindViewHolder`.
        val split: Split = mSplitsAdapter!!.mSplits!![position]
        return when (item.itemId) {
            R.id.split_item_menu_edit -> {
                editSplit(split)
                true
            }
            R.id.split_item_menu_delete -> {
                viewModel.deleteSplit(split)
                true
            }
            R.id.split_item_menu_duplicate -> {
                // A duplicate is made by opening an add dialog prefilled with this split's fields,
                // so confirming it creates a new split and leaves the original untouched.
                val categoryId = split.categoryId
                val projectId = split.projectId
                val amount = split.amount
                val memo = split.memo
                val currencyId = viewModel.currency!!.id
                val dialog = SplitEditDialogFragment.newInstance(categoryId, projectId, amount, memo, currencyId)
                dialog.setDialogListener { viewModel.addSplit(it) }
                dialog.show(childFragmentManager, "DuplicateSplit")
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    /**
     * This is an inner class so it can use the fragment's `getString` and `editSplit`.
     */
    private inner class SplitViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_split, parent, false)),
        View.OnClickListener, View.OnCreateContextMenuListener {

        private val mCategoryView: TextView = itemView.findViewById(R.id.split_category)
        private val mProjectView: TextView = itemView.findViewById(R.id.split_project)
        private val mAmountView: TextView = itemView.findViewById(R.id.split_amount)
        private val mMemoView: TextView = itemView.findViewById(R.id.split_memo)
        private var mSplit: Split? = null

        init {
            itemView.setOnClickListener(this)
            itemView.setOnCreateContextMenuListener(this)
        }

        /**
         * Names come from the adapter's caches; a missing key yields null text. The memo is
         * trimmed of characters up to and including space, so "  lunch\t" shows as "lunch" and a
         * blank memo hides the view.
         */
        fun bind(split: Split, currency: Currency?, categories: Dictionary<UUID, String?>, projects: Dictionary<UUID, String?>) {
            mSplit = split
            if (split.categoryId != null) {
                mCategoryView.text = categories[split.categoryId]
            } else {
                mCategoryView.text = getString(R.string.EmptyText)
            }
            if (split.projectId != null) {
                mProjectView.text = projects[split.projectId]
            } else {
                mProjectView.text = getString(R.string.EmptyText)
            }
            // A currency must be set before rows bind, or this throws.
            mAmountView.text = currency!!.amountToText(split.amount)
            if (split.memo != null && split.memo!!.trim { it <= ' ' }.isNotEmpty()) {
                mMemoView.text = split.memo!!.trim { it <= ' ' }
                mMemoView.visibility = View.VISIBLE
            } else {
                mMemoView.visibility = View.GONE
            }
        }

        /**
         * A tap opens the edit dialog for the split bound last to this row.
         */
        override fun onClick(v: View) {
            if (mSplit == null) return
            editSplit(mSplit!!)
        }

        override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            // Without an activity the menu stays empty and nothing is shown.
            val activity = lifecycleActivity
            activity?.menuInflater?.inflate(R.menu.context_menu_split_item, menu)
        }

    }

    private inner class SplitsAdapter(currency: Currency?)
        : RecyclerView.Adapter<SplitViewHolder>() {

        /**
         * This is public so that `onContextItemSelected` can read the split at the recorded
         * position.
         */
        var mSplits: List<Split>? = ArrayList()
        /**
         * The caches are never cleared, so each id is queried at most once while the adapter
         * lives.
         */
        private val mCategories: Dictionary<UUID, String?> = Hashtable()
        private val mProjects: Dictionary<UUID, String?> = Hashtable()
        private var mCurrency: Currency? = currency
        /**
         * This holds the adapter position of the last long-pressed row and is read by
         * `onContextItemSelected`.
         */
        var position = 0

        private fun processCategory(categoryId: UUID) {
            if (context == null) {
                return
            }
            // The database is queried only on a cache miss, and this happens during binding.
            if (mCategories[categoryId] == null) {
                val category = database.categoryDao.get(categoryId)
                mCategories.put(categoryId, category!!.fullName)
            }
        }

        private fun processProject(projectId: UUID) {
            if (context == null) {
                return
            }
            if (mProjects[projectId] == null) {
                val project = database.projectDao.get(projectId)
                // A null project name is cached as an empty string, so the entry counts as present
                // and is not queried again.
                mProjects.put(projectId, project!!.fullName ?: "")
            }
        }

        override fun getItemCount(): Int {
            return mSplits!!.size
        }

        override fun onBindViewHolder(holder: SplitViewHolder, position: Int) {
            val split: Split = mSplits!![position]
            if (split.categoryId != null) {
                processCategory(split.categoryId!!)
            }
            if (split.projectId != null) {
                processProject(split.projectId!!)
            }
            holder.bind(split, mCurrency, mCategories, mProjects)
            // Remember the long-pressed item for onContextItemSelected
            holder.itemView.setOnLongClickListener {
                // Returning false leaves the long click unconsumed, so the context menu is still
                // created after the position is recorded.
                this.position = holder.bindingAdapterPosition
                false
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SplitViewHolder {
            val layoutInflater = LayoutInflater.from(context)
            return SplitViewHolder(layoutInflater, parent)
        }

        fun getSplits(): List<Split>? {
            return mSplits
        }

        fun setSplits(splits: List<Split>?) {
            mSplits = splits
            // The whole list is redrawn, because no diff against the old list is computed.
            notifyDataSetChanged()
        }

        fun setCurrency(currency: Currency?) {
            mCurrency = currency
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * This is the log tag used when the context-menu position cannot be read.
         */
        private val TAG = TransactionSplitsFragment::class.java.name

        fun newInstance(): TransactionSplitsFragment {
            return TransactionSplitsFragment()
        }
    }

}
