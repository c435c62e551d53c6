/*
 * Edits one split's category, project, amount and memo, with amounts shown in a currency looked up
 * by id. Either newInstance packs the fields into the arguments. onCreateDialog passes those, or
 * the saved state when the dialog is recreated, to setupDialog. setupDialog rebuilds mSplit from
 * the database and the bundle, fills the views and wires each field's picker. Every edit writes
 * into mSplit and sets mHasChanged, and onSaveInstanceState writes the same keys back. The
 * database is injected in onCreate, which has to run before onCreateDialog reads it.
 */
package ru.sylevex.moneywallet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import java.math.BigDecimal
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogSplitEditBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.rxExtensions.textChangesFlow

class SplitEditDialogFragment : DialogFragment() {

    private var _binding: DialogSplitEditBinding? = null
    /**
     * Non-null only from onCreateDialog until onDestroyView; reading it outside that span throws.
     */
    internal val binding: DialogSplitEditBinding get() = _binding!!

    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    internal var mSplit: Split? = null
    private var mCurrency: Currency? = null
    /**
     * Set by every edit and carried through the saved state; OK reports the split only when this
     * is true.
     */
    internal var mHasChanged: Boolean = false

    /**
     * Held only in memory and not in the saved state, so a recreated fragment has no listener
     * until setDialogListener is called again.
     */
    private var mDialogListener : ((Split) -> Unit)? = null

    fun setDialogListener(listener: ((Split) -> Unit)?) {
        mDialogListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (requireActivity().application as App).appComponent.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogSplitEditBinding.inflate(LayoutInflater.from(context))

        // Always read from the arguments, even on restore, so the title stays the same after
        // recreation.
        val isNewSplit: Boolean = arguments?.run {
            containsKey(ARG_NEW_SPLIT) && getBoolean(ARG_NEW_SPLIT)
        } ?: false

        // Restored state takes precedence over the initial arguments
        val args = when (savedInstanceState == null) {
            true -> arguments
            false -> savedInstanceState
        } ?: Bundle()

        // The flag is true only on first creation; setupDialog uses it to decide whether a
        // prefilled amount counts as a change.
        setupDialog(args, savedInstanceState == null)

        val builder = AlertDialog.Builder(requireContext())
        // OK invokes the listener only if something changed, and Cancel drops the edits; mSplit is
        // non-null here because setupDialog always assigns it.
        return builder
                .setTitle(when (isNewSplit) {
                    true -> R.string.new_split_title
                    false -> R.string.edit_split_title
                })
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                    if (mHasChanged) mDialogListener?.invoke(mSplit!!)
                    dialog.dismiss()
                }.setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                    dialog.dismiss()
                }.setView(binding.root)
                .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mSplit?.let {
            // Mirrors the keys newInstance writes, so setupDialog reads both bundles the same way.
            // A trimmed memo that ends up empty is left out, and setupDialog then reads it as
            // null.
            if (it.id.isNotEmpty()) outState.putUUID(ARG_SPLIT_ID, it.id)
            it.categoryId?.let { outState.putUUID(ARG_CATEGORY_ID, it) }
            it.projectId?.let { outState.putUUID(ARG_PROJECT_ID, it) }
            outState.putSerializable(ARG_AMOUNT, it.amount)
            it.memo?.trim()?.let { memo -> if (memo.isNotEmpty()) outState.putString(ARG_MEMO, memo) }
        }
        outState.putBoolean(FIELD_HAS_CHANGED, mHasChanged)
        // The currency id is written unconditionally, so this needs setupDialog to have found a
        // currency.
        outState.putUUID(ARG_CURRENCY_ID, mCurrency!!.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupDialog(bundle: Bundle, initial: Boolean) {
        // The split is reloaded by id first, and the bundle's fields then overwrite the loaded
        // values; a category, project or memo absent from the bundle was cleared. Without an id, or
        // if the lookup returns null, a blank Split is used instead.
        if (bundle.containsKey(ARG_SPLIT_ID)) {
            // The lookup may return null, which leaves mSplit null for the fallback below.
            mSplit = mDatabase.transactionDao.getSplit(bundle.getUUID(ARG_SPLIT_ID))
        }
        if (mSplit == null) mSplit = Split()
        // If the id matches no currency, this stays null, and the later mCurrency!! uses throw.
        mCurrency = mDatabase.currencyDao[bundle.getUUID(ARG_CURRENCY_ID)]
        if (bundle.containsKey(ARG_CATEGORY_ID)) {
            mSplit!!.categoryId = bundle.getUUID(ARG_CATEGORY_ID)
        } else {
            mSplit!!.categoryId = null
        }
        if (bundle.containsKey(ARG_PROJECT_ID)) {
            mSplit!!.projectId = bundle.getUUID(ARG_PROJECT_ID)
        } else {
            mSplit!!.projectId = null
        }
        if (bundle.containsKey(ARG_AMOUNT)) {
            // Unlike category, project and memo, a missing amount is not cleared: the loaded
            // split's amount, or the blank Split's default, is kept.
            mSplit!!.amount = bundle.getSerializable(ARG_AMOUNT) as BigDecimal
        }
        if (bundle.containsKey(ARG_MEMO)) {
            mSplit!!.memo = bundle.getString(ARG_MEMO)
        } else {
            mSplit!!.memo = null
        }
        // On first creation a supplied amount marks the split as changed. newInstance(split, ...)
        // always stores the amount, so an existing split opened fresh is reported on OK even if it
        // is left untouched. On restore only the saved flag counts.
        mHasChanged = bundle.getBoolean(FIELD_HAS_CHANGED, false)
                || (initial && bundle.containsKey(ARG_AMOUNT))

        if (mSplit!!.categoryId != null) {
            // The stored category must exist, because a failed lookup throws here.
            val category = mDatabase.categoryDao[mSplit!!.categoryId!!]!!
            binding.splitEditCategory.text = category.fullName
        } else {
            binding.splitEditCategory.setText(R.string.EmptyText)
        }

        binding.splitEditCategory.setOnClickListener {
            val dialog = CategorySelectionDialogFragment.newInstance(mSplit!!.categoryId)
            dialog.setOnCategorySelectionDialogListener(object : CategorySelectionDialogFragment.CategorySelectionDialogListener {
                override fun onCategorySelected(category: Category?) {
                    // Assumes the picker never reports a null category.
                    binding.splitEditCategory.text = category!!.fullName
                    mSplit!!.categoryId = category.id
                    mHasChanged = true

                    // The preference defaults to on. It forces the sign from the category. For
                    // example, -12.50 under an income category becomes 12.50, and 7 under a
                    // non-income category becomes -7.
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("auto_correct_amount", true)
                    ) {
                        mSplit!!.amount = if (category.isIncome) mSplit!!.amount.abs()
                        else mSplit!!.amount.abs().negate()
                        updateAmount()
                    }
                }
                // Account selections from the shared picker interface are ignored here.
                override fun onAccountSelected(account: Account?) {
                }
            })
            // The category and project pickers use parentFragmentManager, while the amount picker
            // uses the activity's manager.
            dialog.show(parentFragmentManager, "Category")
        }

        binding.splitEditCategoryClear.setOnClickListener {
            binding.splitEditCategory.setText(R.string.EmptyText)
            mSplit!!.categoryId = null
            mHasChanged = true
        }

        if (mSplit!!.projectId != null) {
            // As with the category, a project id that matches no row throws here.
            val project = mDatabase.projectDao[mSplit!!.projectId!!]!!
            binding.splitEditProject.text = project.fullName
        } else {
            binding.splitEditProject.setText(R.string.EmptyText)
        }

        binding.splitEditProject.setOnClickListener {
            val dialog = ProjectSelectionDialogFragment.newInstance(mSplit!!.projectId)
            dialog.setOnProjectSelectionDialogListener { (id, _, fullName) ->
                binding.splitEditProject.text = fullName
                mSplit!!.projectId = id
                mHasChanged = true
            }
            dialog.show(parentFragmentManager, "Project")
        }
        binding.splitEditProjectClear.setOnClickListener {
            binding.splitEditProject.setText(R.string.EmptyText)
            mSplit!!.projectId = null
            mHasChanged = true
        }

        updateAmount()
        binding.splitEditAmount.setOnClickListener {
            val category = if (mSplit!!.categoryId != null)
                mDatabase.categoryDao[mSplit!!.categoryId!!] else null
            // A zero amount takes its sign from the category, otherwise from the amount itself
            val isExpense = if (mSplit!!.amount.compareTo(BigDecimal.ZERO) == 0) {
                // For example, amount 0 with no category or a non-income category is treated as an
                // expense. 0 with an income category is not. An amount of -3 is an expense
                // whatever the category.
                category == null || !category.isIncome
            } else {
                mSplit!!.amount.compareTo(BigDecimal.ZERO) < 0
            }

            // The picker gets the current amount, the currency and the expense flag worked out
            // above; its result replaces the amount and refreshes the label.
            val dialog = AmountDialogFragment.newInstance(mSplit!!.amount, mCurrency!!, isExpense)
            dialog.setAmountDialogListener {
                mSplit!!.amount = it
                updateAmount()
                mHasChanged = true
            }
            dialog.show(requireActivity().supportFragmentManager, "AmountEditDialog")
        }

        // The text is set before the collector below starts, and the filter there keeps this
        // initial value from counting as an edit.
        binding.splitEditMemo.setText(mSplit!!.memo.removeLineBreaks())

        lifecycleScope.launchWhenStarted {
            // Runs only while the fragment is at least started. Each distinct line-break-free text
            // that differs from the stored memo (null compared as empty) is written back.
            binding.splitEditMemo.textChangesFlow()
                .distinctUntilChanged()
                .map { it.removeLineBreaks() }
                .filter { (mSplit!!.memo ?: "") != it }
                .collectLatest {
                    // Clearing the field stores an empty string rather than null;
                    // onSaveInstanceState omits it, so a restore turns it into null.
                    mSplit!!.memo = it
                    mHasChanged = true
                }
        }
    }

    internal fun updateAmount() {
        // Called after every amount change so the label always matches mSplit in the dialog's
        // currency format.
        binding.splitEditAmount.text = mCurrency!!.amountToText(mSplit!!.amount)
    }

    companion object {
        /**
         * Keys are prefixed with the class name; the same keys serve both the arguments and the
         * saved state.
         */
        private val ARG_SPLIT_ID = SplitEditDialogFragment::class.java.name + ".SPLIT_ID"
        private val ARG_CATEGORY_ID = SplitEditDialogFragment::class.java.name + ".CATEGORY_ID"
        private val ARG_PROJECT_ID = SplitEditDialogFragment::class.java.name + ".PROJECT_ID"
        private val ARG_AMOUNT = SplitEditDialogFragment::class.java.name + ".AMOUNT"
        private val ARG_MEMO = SplitEditDialogFragment::class.java.name + ".MEMO"
        private val ARG_CURRENCY_ID = SplitEditDialogFragment::class.java.name + ".CURRENCY_ID"
        private val ARG_NEW_SPLIT = SplitEditDialogFragment::class.java.name + ".NEW_SPLIT"
        /**
         * Written only into the saved state, never by newInstance.
         */
        private const val FIELD_HAS_CHANGED = "HAS_CHANGED"

        /**
         * Marks the split as new only when split is null. The amount is always stored, and the id
         * is stored only when it is not empty, so setupDialog can reload the row.
         */
        fun newInstance(
            split: Split?, currencyId: UUID
        ): SplitEditDialogFragment {
            return SplitEditDialogFragment().apply {
                arguments = Bundle().apply {
                    // onCreateDialog reads this flag only from the arguments, to choose the dialog
                    // title.
                    putBoolean(ARG_NEW_SPLIT, split == null)

                    split?.apply {
                        if (id.isNotEmpty()) putUUID(ARG_SPLIT_ID, id)
                        categoryId?.let { putUUID(ARG_CATEGORY_ID, it) }
                        projectId?.let { putUUID(ARG_PROJECT_ID, it) }
                        putSerializable(ARG_AMOUNT, amount)
                        // The memo is trimmed, and a memo that is empty after trimming is left
                        // out, so setupDialog sets it to null.
                        memo?.trim()?.let { if (it.isNotEmpty()) putSerializable(ARG_MEMO, it) }
                    }

                    putUUID(ARG_CURRENCY_ID, currencyId)
                }
            }
        }

        /**
         * Always titles the dialog as a new split and never stores a split id, so setupDialog
         * starts from a blank Split. Each value is optional except the currency id.
         */
        fun newInstance(
            categoryId: UUID?, projectId: UUID?, amount: BigDecimal?,
            memo: String?, currencyId: UUID
        ): SplitEditDialogFragment {
            return SplitEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_NEW_SPLIT, true)
                    categoryId?.let { putUUID(ARG_CATEGORY_ID, it) }
                    projectId?.let { putUUID(ARG_PROJECT_ID, it) }
                    // When amount is null it is not stored, so the blank Split keeps its default
                    // amount and the split is not marked as changed.
                    amount?.let { putSerializable(ARG_AMOUNT, amount) }
                    memo?.trim()?.let { if (it.isNotEmpty()) putSerializable(ARG_MEMO, it) }
                    putUUID(ARG_CURRENCY_ID, currencyId)
                }
            }
        }
    }
}
