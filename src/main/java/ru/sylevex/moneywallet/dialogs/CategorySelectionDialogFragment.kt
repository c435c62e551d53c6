/*
 * Shows a dialog for picking a category, or a transfer account when requested, from one scrolling
 * list. A `ConcatAdapter` puts a bold "frequent categories" section above a main adapter. The main
 * adapter keeps category rows first and account rows after them: `setCategories` replaces only the
 * leading category rows and `setAccounts` only the trailing account rows, so either can be
 * reloaded alone. Data is read from the database once when the dialog is built and again on every
 * search-text change. Preselection comes from the arguments or from shared preferences, and a tap
 * writes the last-used id back, reports to the listener and dismisses.
 */
package ru.sylevex.moneywallet.dialogs

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.math.BigDecimal
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.databinding.DialogCategorySelectionBinding
import ru.sylevex.moneywallet.helpers.CategoryHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency

class CategorySelectionDialogFragment : DialogFragment() {
    interface CategorySelectionDialogListener {
        fun onCategorySelected(category: Category?)
        fun onAccountSelected(account: Account?)
    }

    /**
     * One row of the main list. Category rows carry their indent depth and their direct children,
     * which the search uses to keep parents of matching children. Account rows come from the
     * secondary constructor, so they have a null category, level 0 and null subcategories.
     */
    class CategoryItem(var category: Category?, var level: Int, var subcategories: MutableList<Category?>?, var account: Account? = null, var currency: Currency? = null) {
        constructor(account: Account, currency: Currency?) : this(null, 0, null, account, currency)
    }

    /**
     * Kept only in this field and not in the arguments, so it has to be set on each instance.
     * While it is null, a tap still saves the last-used id but neither reports nor dismisses.
     */
    private var categorySelectionDialogListener: CategorySelectionDialogListener? = null
    fun setOnCategorySelectionDialogListener(listener: CategorySelectionDialogListener?) {
        categorySelectionDialogListener = listener
    }

    private inner class CategoryHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple_category, parent, false)), View.OnClickListener {
        private val mNameTextView: TextView
        private val mTypeTextView: TextView
        private var mCategory: Category? = null

        init {
            itemView.setOnClickListener(this)
            mNameTextView = itemView.findViewById(R.id.category_name)
            mTypeTextView = itemView.findViewById(R.id.category_type)
        }

        fun bind(category: Category?, level: Int) {
            mCategory = category
            // Indents by five spaces per level: a CharArray of NUL characters is turned into
            // spaces, so level 2 gives ten spaces before the name. A null category throws here.
            val name = String.format("%s%s", String(CharArray(level * 5)).replace('\u0000', ' '), category!!.name)
            mNameTextView.text = name

            // The type label and colour are set only while the fragment is attached to a context.
            context?.let {
                if (category.isIncome) {
                    mTypeTextView.setText(R.string.category_type_income_short)
                    mTypeTextView.setTextColor(ContextCompat.getColor(it, android.R.color.holo_green_dark))
                } else {
                    mTypeTextView.setText(R.string.category_type_expense_short)
                    mTypeTextView.setTextColor(ContextCompat.getColor(it, android.R.color.holo_red_light))
                }
            }
        }

        override fun onClick(view: View) {
            setSelectedCategory(mCategory)
        }
    }

    private inner class AccountHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple_account, parent, false)), View.OnClickListener {
        private val mNameTextView: TextView
        private val mBalanceTextView: TextView
        private var mAccount: Account? = null

        init {
            itemView.setOnClickListener(this)
            mNameTextView = itemView.findViewById(R.id.account_simple_name)
            mBalanceTextView = itemView.findViewById(R.id.account_simple_balance)
        }

        fun bind(account: Account?, currency: Currency?) {
            mAccount = account
            val name = String.format(getString(R.string.category_transfer), account!!.name)
            mNameTextView.text = name

            // A missing balance is computed through the DAO and written back to the account row,
            // so later binds of the same account skip the query; this runs on the binding thread.
            if (account.balance == null) {
                account.balance = database.accountDao.getBalance(account.id)
                database.accountDao.update(account)
            }
            mBalanceTextView.text = currency!!.amountToText(account.balance)

            // Zero counts as non-negative and gets the positive colour.
            if (account.balance!! < BigDecimal.ZERO)
                mBalanceTextView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.accountNegativeBalance
                    )
                ) else
                mBalanceTextView.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.accountPositiveBalance
                    )
                )
        }

        override fun onClick(view: View) {
            setSelectedAccount(mAccount)
        }
    }

    /**
     * Holds categories and accounts in one list, with every category row before every account row;
     * both setters depend on that order when they trim.
     */
    internal inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        fun setCategories(categories: List<Category>, filter: String) {
            // Drops category rows from the front until it reaches the first account row, or until
            // the list is empty, so any loaded accounts stay in place.
            while (mCategories.isNotEmpty() && mCategories[0].category != null)
                mCategories.removeAt(0)

            // Orders by type only: income maps to 0 and expense to 1, so income categories come
            // first.
            val guidComparator = Comparator<Category> { o, o1 -> Integer.compare(if (o.isIncome) 0 else 1, if (o1.isIncome) 0 else 1) }
            // Within one type, orders by full name. A blank stored full name is rebuilt from the
            // whole input list, and `compareValues` places a null name first.
            val categoryComparator = Comparator<Category> { o, o1 ->
                var r = guidComparator.compare(o, o1)
                if (r == 0) {
                    val fn1 = if (!o.fullName.isNullOrBlank()) o.fullName else CategoryHelper.getFullName(o, categories)
                    val fn2 = if (!o1.fullName.isNullOrBlank()) o1.fullName else CategoryHelper.getFullName(o1, categories)
                    r = compareValues(fn1, fn2)
                }

                return@Comparator r
            }
            val sorted = categories.sortedWith(categoryComparator)

            val groups = ArrayList<CategoryItem>()
            // Only roots start a walk; each child row is appended right after its parent. Children
            // are looked up in the unsorted input list, so sibling order below the root follows
            // the DAO order.
            sorted.forEach {
                if (it.parentId == null) {
                    fillCategories(groups, it, 0, categories)
                }
            }

            // Insertion index that starts at 0, so the new category rows land in front of any
            // account rows still in the list.
            var r = 0
            // The empty filter is passed through unchanged; any other filter is lowercased so it
            // can match the lowercased names.
            val ft = if (filter.isEmpty()) filter else filter.lowercase(Locale.getDefault())
            groups.forEach {
                if (categoryHasText(it, ft, groups))
                    mCategories.add(r++, it)
            }

            notifyDataSetChanged()
        }

        /**
         * A row matches if its own name matches, or if any direct child (found among the flattened
         * rows by id) matches recursively. For example, with filter "caf", a parent "Food" with
         * child "Cafe" stays listed. The search stops at the first matching child.
         */
        private fun categoryHasText(ci: CategoryItem, filter: String?, categories: List<CategoryItem>): Boolean {
            var result = hasFilter(filter, ci.category!!.name.lowercase(Locale.getDefault()))
            if (!result) {
                ci.subcategories!!.forEach { o ->
                    val v = categories.firstOrNull { c -> c.category!!.id == o!!.id }
                    if (v != null) {
                        result = categoryHasText(v, filter, categories)
                    }
                    if (result)
                        return result
                }
            }
            return result
        }

        /**
         * Splits on single spaces. With three or more pieces, any piece contained in the name is a
         * match. With one or two pieces only the first piece is checked: "big cafe" tests just
         * "big". An empty filter gives one empty piece, which every name contains.
         */
        private fun hasFilter(filter: String?, name: String?): Boolean {
            val split = filter!!.split(" ")
            if (split.size > 2) {
                for (s in split) {
                    if (name!!.contains(s)) return true
                }
            } else if (split.isNotEmpty())
                return name!!.contains(split[0])

            return false
        }

        /**
         * Adds the item, then recurses into each direct child depth-first. Levels 0 through 128
         * are emitted, which also bounds the recursion if parent ids form a loop. A child past the
         * cap is still recorded in its parent's subcategories but gets no row.
         */
        private fun fillCategories(result: MutableList<CategoryItem>, item: Category?, level: Int, categories: List<Category>) {
            if (level > MAX_PARENT_LEVEL)
                return

            val group = CategoryItem(item, level, ArrayList())
            result.add(group)

            categories.forEach {
                if (it.parentId != null && it.parentId == item!!.id) {
                    group.subcategories?.add(it)
                    fillCategories(result, it, level + 1, categories)
                }
            }
        }

        private val mCategories = ArrayList<CategoryItem>()
        /**
         * Applies the preserve-decimals preference to each account's currency before binding; a
         * null currency throws here.
         */
        fun setAccounts(accounts: List<AccountWithCurrency>) {
            val preserveDecimals = PreferencesHelper.getPreserveDecimals(
                requireContext()
            )
            accounts.forEach { p -> p.currency!!.setPreserveDecimals(preserveDecimals) }

            // Removes account rows from the tail until it reaches a category row, leaving the
            // category section untouched.
            while (mCategories.size > 0) {
                if (mCategories[mCategories.size - 1].account != null) mCategories.removeAt(
                    mCategories.size - 1
                ) else break
            }

            // New accounts are appended right after the remaining category rows, in the order
            // given.
            val count = mCategories.size
            for (i in accounts.indices)
                mCategories.add(i + count, CategoryItem(accounts[i].account, accounts[i].currency))
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mCategories.size
        }

        /**
         * Returns a position inside this adapter only, or -1 when absent. Callers add the
         * frequent-section size to get a list position.
         */
        fun indexOfCategory(id: UUID?): Int {
            return mCategories.indexOfFirst { it.category?.id == id }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = mCategories[position]
            val category = item.category
            val account = item.account
            // Picks the holder type by which field is set, matching `getItemViewType`.
            if (category != null) (holder as CategoryHolder?)!!.bind(category, item.level) else if (account != null) (holder as AccountHolder?)!!.bind(account, item.currency)
        }

        override fun getItemViewType(position: Int): Int {
            // 1 marks an account row and 0 a category row; `onCreateViewHolder` relies on these
            // values.
            return if (mCategories[position].account != null) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return if (viewType == 1) {
                AccountHolder(inflater, parent)
            } else CategoryHolder(inflater, parent)
        }
    }

    /**
     * Frequent-category row: it uses the same layout as a normal category but with no indent, bold
     * text and enlarged sizes.
     */
    private inner class TopCategoryHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple_category, parent, false)),
        View.OnClickListener {
        private val mNameTextView: TextView
        private val mTypeTextView: TextView
        private val nameBold: Float
        private val typeBold: Float
        private var mCategory: Category? = null

        init {
            itemView.setOnClickListener(this)
            mNameTextView = itemView.findViewById(R.id.category_name)
            mTypeTextView = itemView.findViewById(R.id.category_type)
            // `textSize` is in pixels; dividing by the density and multiplying by 1.2 gives the
            // size passed to `setTextSize`. For example, 28 px at density 2 gives 16.8. It is
            // computed once from the freshly inflated view, so rebinding a recycled holder does
            // not enlarge the text again.
            nameBold = mNameTextView.textSize /
                    this@CategorySelectionDialogFragment.resources.displayMetrics.density * 1.2f
            typeBold = mTypeTextView.textSize /
                    this@CategorySelectionDialogFragment.resources.displayMetrics.density * 1.2f
        }

        fun bind(category: Category?) {
            mCategory = category
            mNameTextView.text = category!!.name
            context?.let {
                if (category.isIncome) {
                    mTypeTextView.setText(R.string.category_type_income_short)
                    mTypeTextView.setTextColor(ContextCompat.getColor(it, android.R.color.holo_green_dark))
                } else {
                    mTypeTextView.setText(R.string.category_type_expense_short)
                    mTypeTextView.setTextColor(ContextCompat.getColor(it, android.R.color.holo_red_light))
                }
            }

            mNameTextView.setTextSize(nameBold)
            mNameTextView.setTypeface(null, Typeface.BOLD)

            mTypeTextView.setTextSize(typeBold)
            mTypeTextView.setTypeface(null, Typeface.BOLD)
        }

        override fun onClick(view: View) {
            setSelectedCategory(mCategory)
        }
    }

    private inner class FrequentCategoryAdapter internal constructor() : RecyclerView.Adapter<TopCategoryHolder>() {
        /**
         * Null clears the section, which the search uses to hide frequent categories while
         * filtering.
         */
        fun setCategories(categories: List<Category>?) {
            mCategories.clear()
            if (categories != null) {
                mCategories.addAll(categories)
            }
            notifyDataSetChanged()
        }

        private val mCategories = ArrayList<Category>()
        override fun onBindViewHolder(holder: TopCategoryHolder, position: Int) {
            val category = mCategories[position]
            holder.bind(category)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopCategoryHolder {
            val inflater = LayoutInflater.from(context)
            return TopCategoryHolder(inflater, parent)
        }

        override fun getItemCount(): Int {
            return mCategories.size
        }
    }

    /**
     * Injected in `onCreate`, which runs before `onCreateDialog`, so `setupDialog` can use it.
     */
    @Inject lateinit var database: MoneyWalletDatabase
    private lateinit var adapter: CategoryAdapter
    private lateinit var frequentAdapter: FrequentCategoryAdapter
    /**
     * Holds subscriptions to the add-category dialog and is disposed together with the view.
     */
    private val mCompositeDisposable = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity().application as App).appComponent.inject(this)
    }

    /**
     * Builds the content from a binding, fills it through `setupDialog`, and wraps it in a
     * cancelable `AlertDialog`.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = DialogCategorySelectionBinding.inflate(LayoutInflater.from(context))
        // The arguments are read both on first creation and when the dialog is recreated.
        val args = requireArguments()
        setupDialog(binding, args)
        return AlertDialog.Builder(requireContext())
            .setCancelable(true)
            .setView(binding.root)
            .create()
    }

    private fun setupDialog(binding: DialogCategorySelectionBinding, bundle: Bundle) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = CategoryAdapter()
        frequentAdapter = FrequentCategoryAdapter()
        // The frequent section comes first, so every main-adapter position is shifted by the
        // number of frequent rows.
        binding.recyclerView.adapter = ConcatAdapter(frequentAdapter, adapter)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Read synchronously on the calling thread, and reused below both for offsets and to skip
        // scrolling.
        val frequentCategories = database.categoryDao.getTopFrequentCategories()
        frequentAdapter.setCategories(frequentCategories)

        lifecycleScope.launch {
            // `take(1)` loads one snapshot, so later database changes do not refresh the list on
            // their own.
            database.categoryDao.getAllFlow().take(1).collect { categories ->
                adapter.setCategories(categories, "")

                // Priority: an explicit category argument, otherwise the last-used category from
                // preferences, but only when no account argument was given.
                var selectedCategoryId = emptyGuid()
                if (bundle.containsKey(ARG_CATEGORY_ID)) {
                    selectedCategoryId = bundle.getUUID(ARG_CATEGORY_ID)
                } else if (!bundle.containsKey(ARG_ACCOUNT_ID) && preferences.contains("last_used_category_id")) {
                    selectedCategoryId = preferences.getUUID("last_used_category_id")
                }

                // Scroll to the preselected category unless it is already listed among the frequent ones
                if (selectedCategoryId.isNotEmpty() && !frequentCategories.any { c -> c.component1() == selectedCategoryId }) {
                    val i = adapter.indexOfCategory(selectedCategoryId)
                    if (i >= 0) {
                        val lm = binding.recyclerView.layoutManager as? LinearLayoutManager
                        // Main-adapter index plus the frequent rows, with the item placed 20 px
                        // below the top.
                        lm?.scrollToPositionWithOffset(i + frequentCategories.size, 20)
                    }
                }

                if (bundle.getBoolean(ARG_SHOW_ACCOUNTS, false)) {
                    // Nested inside the category collection, so the accounts are appended after
                    // the category rows already exist.
                    database.accountDao.getAllWithCurrency().take(1).collect { it ->
                        val accounts = it.toMutableList()
                        PreferencesHelper.reorderAccountList(
                            accounts,
                            context
                        )
                        adapter.setAccounts(accounts)

                        // Account scrolling applies only when no category was preselected.
                        if (selectedCategoryId.isEmpty()) {
                            var selectedAccountId = emptyGuid()
                            if (bundle.containsKey(ARG_ACCOUNT_ID)) {
                                selectedAccountId = bundle.getUUID(ARG_ACCOUNT_ID)
                            } else if (preferences.contains("last_used_transfer_account_id"))
                                selectedAccountId = preferences.getUUID("last_used_transfer_account_id")

                            if (selectedAccountId.isNotEmpty()) {
                                for (i in accounts.indices) {
                                    if (accounts[i].account.id == selectedAccountId) {
                                        val lm = binding.recyclerView.layoutManager as? LinearLayoutManager
                                        // Position is frequent rows plus the full category count
                                        // plus the account index; for example, 3 + 10 + 2 = 15.
                                        // This matches the list when every category produced a
                                        // row.
                                        lm?.scrollToPositionWithOffset(frequentCategories.size + categories.size + i, 20)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each search-text change re-runs `queryCategories` with the new text.
        lifecycleScope.launchWhenStarted {
            binding.searchView.collectLatestChange { filter ->
                queryCategories(filter)
            }
        }

        // When this preference is set, the search field opens already expanded.
        if (preferences.getBoolean("activate_category_search", false))
            binding.searchView.setIconified(false)

        binding.toolbar.inflateMenu(R.menu.menu_category_selection)
        val menuItem = binding.toolbar.menu.findItem(R.id.category_add)
        // Opens the category editor for a new category (empty id); a non-null result is selected
        // at once, which also dismisses this dialog.
        menuItem.setOnMenuItemClickListener({
            mCompositeDisposable.add(
                CategoryDialogFragment.edit(parentFragmentManager, emptyGuid())
                    .subscribe { category: Category? -> if (category != null) setSelectedCategory(category) }
            )
            true
        })
    }

    override fun onDestroyView() {
        mCompositeDisposable.dispose()
        super.onDestroyView()
    }

    /**
     * Shows the frequent section only for blank text and hides it while filtering. It then reloads
     * the categories with the filter and, if accounts are shown, reloads those too.
     */
    fun queryCategories(filter: String) {
        if (filter.isBlank()) {
            val frequentCategories = database.categoryDao.getTopFrequentCategories()
            frequentAdapter!!.setCategories(frequentCategories)
        } else {
            frequentAdapter!!.setCategories(null)
        }

        lifecycleScope.launch{
            // The raw filter is passed; `setCategories` does its own lowercasing and word
            // splitting.
            database.categoryDao.getAllFlow().take(1).collect{categories-> adapter!!.setCategories(categories, filter)
                val a = arguments
                if (a != null && a.getBoolean(ARG_SHOW_ACCOUNTS, false))
                    database.accountDao.getAllWithCurrency().take(1).collect{it ->
                        val accounts: MutableList<AccountWithCurrency> = ArrayList(it)
                        PreferencesHelper.reorderAccountList(accounts, context)
                        // Accounts match on a plain substring of the whole lowercased filter,
                        // unlike the word splitting used for categories.
                        val ft = filter.lowercase(Locale.getDefault())
                        var i = 0
                        while (i < accounts.size) {
                            if (!accounts[i].account.name.lowercase(Locale.getDefault()).contains(ft)) {
                                accounts.removeAt(i)
                                // Steps the index back after a removal, so the element that
                                // shifted into slot i is checked on the next pass.
                                i--
                            }
                            i++
                        }
                        adapter!!.setAccounts(accounts)
                    }
            }

        }
    }

    /**
     * Saves the id for the next preselection and clears the saved transfer account, so only one of
     * the two keys drives preselection.
     */
    private fun setSelectedCategory(category: Category?) {
        val ctx = context
        if (category != null && ctx != null) {
            PreferenceManager.getDefaultSharedPreferences(ctx)
                .edit()
                .putUUID("last_used_category_id", category.id)
                .remove("last_used_transfer_account_id")
                .apply()
        }
        if (categorySelectionDialogListener != null) {
            categorySelectionDialogListener!!.onCategorySelected(category)
            dismiss()
        }
    }

    /**
     * Mirror of `setSelectedCategory`: saves the account and clears the saved category.
     */
    private fun setSelectedAccount(account: Account?) {
        if (account != null && context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove("last_used_category_id")
                .putUUID("last_used_transfer_account_id", account.id)
                .apply()
        }
        if (categorySelectionDialogListener != null) {
            categorySelectionDialogListener!!.onAccountSelected(account)
            dismiss()
        }
    }

    companion object {
        /**
         * Deepest indent level that `fillCategories` still emits a row for.
         */
        private const val MAX_PARENT_LEVEL = 128
        /**
         * Argument keys are prefixed with the class name.
         */
        val ARG_CATEGORY_ID = CategorySelectionDialogFragment::class.java.name + ".CATEGORY_ID"
        val ARG_ACCOUNT_ID = CategorySelectionDialogFragment::class.java.name + ".ACCOUNT_ID"
        val ARG_SHOW_ACCOUNTS = CategorySelectionDialogFragment::class.java.name + ".SHOW_ACCOUNTS"

        /**
         * Convenience overload that passes only the ids on.
         */
        fun newInstance(category: Category?, account: Account?, showAccounts: Boolean): CategorySelectionDialogFragment {
            return newInstance(category?.id, account?.id, showAccounts)
        }

        fun newInstance(
            categoryId: UUID?, accountId: UUID? = null,
            showAccounts: Boolean = false
        ): CategorySelectionDialogFragment {
            val fragment = CategorySelectionDialogFragment()
            val args = Bundle()
            // A non-empty category id wins. An account id is stored only when no category id is
            // given, so the arguments never hold both, and empty UUIDs are treated as absent.
            if (categoryId != null && categoryId.isNotEmpty()) {
                args.putUUID(ARG_CATEGORY_ID, categoryId)
            } else if (accountId != null && accountId.isNotEmpty()) {
                args.putUUID(ARG_ACCOUNT_ID, accountId)
            }
            args.putBoolean(ARG_SHOW_ACCOUNTS, showAccounts)
            fragment.arguments = args
            return fragment
        }
    }
}
