/*
 * Edits or creates a budget: onCreate loads the Budget, the main currency and the linked
 * categories, projects, accounts and receivers from MoneyWalletDatabase, or restores them from
 * saved state. onCreateView binds these fields to the form and opens dialogs whose results replace
 * the in-memory lists. saveBudget writes everything back. The fields are the working copy shared
 * by all steps, and the update* methods only redraw the form from them, so they need _binding to
 * be set. For an existing budget, saving compares each list with the database, adds or removes
 * link rows, and recomputes the balance when the type or any link changed.
 */
package ru.sylevex.moneywallet.budgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.reactivex.rxjava3.disposables.Disposable
import java.math.BigDecimal
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentBudgetBinding
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetAccountSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetCategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetDateRangeDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.BudgetBalanceHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.helpers.toUUID
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.models.BudgetAccount
import ru.sylevex.moneywallet.models.BudgetCategory
import ru.sylevex.moneywallet.models.BudgetProject
import ru.sylevex.moneywallet.models.BudgetReceiver
import ru.sylevex.moneywallet.models.BudgetType
import ru.sylevex.moneywallet.models.BudgetTypeTypeConverter
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.UUIDTypeConverter
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.helpers.getLifecycleActivity

class BudgetFragment : Fragment() {
    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView
     * so the fragment does not hold views after they are destroyed.
     */
    private var _binding: FragmentBudgetBinding? = null
    /**
     * Non-null accessor for the binding; it throws if used between onDestroyView and the next
     * onCreateView, so the update* methods must only run while the view exists.
     */
    val binding: FragmentBudgetBinding get() = _binding!!

    /**
     * Injected in onCreate before any query, so it must not be read in a constructor or field
     * initializer.
     */
    @Inject lateinit var mDatabase: MoneyWalletDatabase
    @Inject lateinit var eventBus: EventBus
    private var mDisposable: Disposable? = null

    /**
     * Stays null until onCreate assigns either the stored budget or a new Budget(); later code
     * dereferences it with !! on that basis.
     */
    var mBudget: Budget? = null
    /**
     * Main currency, used to format and edit the limit; it gets the preserve-decimals preference
     * before first use.
     */
    private var mCurrency: Currency? = null
    /**
     * Categories linked to the budget; saveBudget refuses to save while this list is empty.
     */
    var mBudgetCategories: MutableList<Category> = mutableListOf()
    // A null entry stands for "no project"
    var mBudgetProjects: MutableList<Project?> = mutableListOf()
    var mBudgetAccounts: MutableList<Account> = mutableListOf()
    // A null entry stands for "no receiver"
    var mBudgetReceivers: MutableList<Receiver?> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getLifecycleActivity()?.application as App).appComponent.inject(this)

        // A missing argument falls back to emptyGuid(), and an empty id means create mode
        // throughout this method and in saveBudget.
        val budgetId = arguments?.getUUID(ARG_BUDGET_ID) ?: emptyGuid()
        getLifecycleActivity()?.setTitle(if (budgetId.isNotEmpty) R.string.budget_edit_title else R.string.budget_create_title)

        if (context != null) {
            // In edit mode the stored row is read synchronously on the calling thread.
            mBudget = if (budgetId.isNotEmpty) mDatabase.budgetDao.get(budgetId) else Budget()
            mCurrency = mDatabase.currencyDao.getMainCurrency()
            mCurrency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())

            // Link lists are read only for an existing budget; a new budget keeps the empty lists
            // from the field initializers.
            if (budgetId.isNotEmpty) {
                mBudgetCategories = mDatabase.budgetDao.getCategories(budgetId).toMutableList()
                mBudgetProjects = mDatabase.budgetDao.getProjects(budgetId).toMutableList<Project?>()
                // Projects come back as real rows only, so a separate query tells whether the
                // budget also matches entries with no project, and a null entry is appended for
                // that case.
                if (mDatabase.budgetDao.hasNullProject(budgetId))
                    mBudgetProjects.add(null)
                mBudgetAccounts = mDatabase.budgetDao.getAccounts(budgetId).toMutableList()
                mBudgetReceivers = mDatabase.budgetDao.getReceivers(budgetId).toMutableList<Receiver?>()
                if (mDatabase.budgetDao.hasNullReceiver(budgetId))
                    mBudgetReceivers.add(null)
            }
        } else {
            mBudget = Budget()
            mCurrency = Currency()
        }

        // Saved state wins over what was just read from the database, so edits made before a
        // configuration change survive it.
        if (savedInstanceState != null) {
            mBudget!!.name = savedInstanceState.getString(FIELD_NAME, "")
            mBudget!!.type = BudgetTypeTypeConverter.toEnum(savedInstanceState.getInt(FIELD_TYPE))
            // The limit was stored as a Serializable BigDecimal by onSaveInstanceState, so the
            // cast matches what was written.
            mBudget!!.limit = savedInstanceState.getSerializable(FIELD_LIMIT) as BigDecimal
            // The dates are only written when non-null, so a missing key restores null rather than
            // the Bundle's default of 0.
            mBudget!!.startDate = if (savedInstanceState.containsKey(FIELD_START_DATE)) savedInstanceState.getInt(FIELD_START_DATE) else null
            mBudget!!.endDate = if (savedInstanceState.containsKey(FIELD_END_DATE)) savedInstanceState.getInt(FIELD_END_DATE) else null

            if (context != null) {
                // Ids come as one comma-joined string; an empty list was saved as an empty string,
                // which split returns as a single empty token.
                val categoryIds = savedInstanceState.getString(FIELD_CATEGORIES, "")
                mBudgetCategories.clear()
                // Each id is parsed and looked up again; a token whose conversion throws
                // NumberFormatException is skipped and the loop goes on with the next one.
                for (id in categoryIds.split(",")) {
                    try {
                        val categoryId = UUIDTypeConverter.toUUID(id)!!
                        val category = mDatabase.categoryDao.get(categoryId)
                        mBudgetCategories.add(category!!)
                    } catch (e: NumberFormatException) {
                    }
                }

                val projectIds = savedInstanceState.getString(FIELD_PROJECTS, "")
                mBudgetProjects.clear()
                for (id in projectIds.split(",")) {
                    // The literal token null stands for the no-project entry and becomes a null
                    // list item, matching how onSaveInstanceState wrote it.
                    if (id != "null") {
                        try {
                            val projectId = UUIDTypeConverter.toUUID(id)!!
                            val project = mDatabase.projectDao.get(projectId)
                            mBudgetProjects.add(project)
                        } catch (e: NumberFormatException) {
                        }
                    } else mBudgetProjects.add(null)
                }

                val accountIds = savedInstanceState.getString(FIELD_ACCOUNTS, "")
                mBudgetAccounts.clear()
                for (id in accountIds.split(",")) {
                    try {
                        val accountId = id.toUUID()
                        val account = mDatabase.accountDao.get(accountId)
                        mBudgetAccounts.add(account!!)
                    } catch (e: NumberFormatException) {
                    }
                }

                val receiverIds = savedInstanceState.getString(FIELD_RECEIVERS, "")
                mBudgetReceivers.clear()
                // Same decoding as the projects: the token null becomes the no-receiver entry, and
                // any other token is looked up by id.
                for (id in receiverIds.split(",")) {
                    if (id != "null") {
                        try {
                            val receiverId = UUIDTypeConverter.toUUID(id)!!
                            val receiver = mDatabase.receiverDao.get(receiverId)
                            mBudgetReceivers.add(receiver)
                        } catch (e: NumberFormatException) {
                        }
                    } else mBudgetReceivers.add(null)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        _binding = FragmentBudgetBinding.inflate(inflater, container, false)

        binding.budgetName.setText(mBudget!!.name)
        // Every text change in the name field is copied into mBudget.name and clears any error
        // shown by saveBudget, so the Budget object always holds the current text.
        lifecycleScope.launchWhenStarted { binding.budgetName.collectLatestChange { value -> mBudget?.name = value; binding.budgetName.error = null } }


        if (context != null) {
            // The labels are in weekly, monthly, yearly order because the spinner position is
            // passed straight to BudgetTypeTypeConverter.toEnum, so this order must match the
            // converter's numbering.
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
                    arrayOf(getString(R.string.budget_type_weekly),
                            getString(R.string.budget_type_monthly),
                            getString(R.string.budget_type_yearly)))
            binding.budgetType.setAdapter(adapter)
        }
        // The selection is set before the listener is attached, and the listener below only acts
        // when the type really changes, so restoring the type does not redraw the range twice.
        binding.budgetType.setSelection(BudgetTypeTypeConverter.toInt(mBudget!!.type))
        binding.budgetType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val budgetType = BudgetTypeTypeConverter.toEnum(position)
                if (mBudget!!.type != budgetType) {
                    mBudget!!.type = BudgetTypeTypeConverter.toEnum(position)
                    // The date range text depends on the type (weekdays, month days or months), so
                    // it is redrawn whenever the type changes.
                    updateDateRange()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        updateLimitText()
        binding.budgetLimit.setOnClickListener {
            // The dialog starts from the current limit and currency; its result is stored in
            // mBudget.limit and the field is redrawn.
            val amountDialogFragment = AmountDialogFragment.newInstance(mBudget!!.limit, mCurrency!!, true)
            amountDialogFragment.setAmountDialogListener { value -> mBudget!!.limit = value; updateLimitText() }
            amountDialogFragment.show(requireActivity().supportFragmentManager, "BudgetLimitEditDialog")
        }

        updateCategories()
        binding.budgetCategories.setOnClickListener {
            val categorySelectionDialogFragment = BudgetCategorySelectionDialogFragment.newInstance(mBudgetCategories)
            // The list object is cleared and refilled in place rather than replaced, so every
            // reference to mBudgetCategories keeps seeing the current selection.
            categorySelectionDialogFragment.setOnBudgetCategorySelectionDialogListener { value -> mBudgetCategories.clear(); mBudgetCategories.addAll(value); updateCategories() }
            categorySelectionDialogFragment.show(requireActivity().supportFragmentManager, "BudgetCategoriesSelectionDialog")
        }

        updateProjects()
        binding.budgetProjects.setOnClickListener {
            // The selection dialog returns a flow; each emitted list replaces the contents of
            // mBudgetProjects and the field is redrawn, and collection is tied to the fragment's
            // lifecycleScope.
            lifecycleScope.launch {
                BudgetProjectSelectionDialogFragment.select(requireActivity().supportFragmentManager, mBudgetProjects, true)
                    .collect { value -> mBudgetProjects.clear(); mBudgetProjects.addAll(value); updateProjects() }
            }
        }

        updateAccounts()
        binding.budgetAccounts.setOnClickListener {
            lifecycleScope.launch {
                BudgetAccountSelectionDialogFragment.select(requireActivity().supportFragmentManager, mBudgetAccounts)
                    .collect { value -> mBudgetAccounts.clear(); mBudgetAccounts.addAll(value); updateAccounts()  }
            }
        }

        updateReceivers()
        binding.budgetReceivers.setOnClickListener {
            lifecycleScope.launch {
                BudgetReceiverSelectionDialogFragment.select(requireActivity().supportFragmentManager, mBudgetReceivers, true)
                    .collect { value -> mBudgetReceivers.clear(); mBudgetReceivers.addAll(value); updateReceivers() }
            }
        }

        binding.budgetDateRange.setOnClickListener {
            val budgetDateRangeDialogFragment = BudgetDateRangeDialogFragment.newInstance(mBudget!!.type, mBudget!!.startDate, mBudget!!.endDate)
            // Start and end come back together and are both stored before updateDateRange formats
            // them.
            budgetDateRangeDialogFragment.setOnSelectListener {startDate, endDate -> mBudget!!.startDate = startDate; mBudget!!.endDate = endDate; updateDateRange()}
            budgetDateRangeDialogFragment.show(requireActivity().supportFragmentManager, "BudgetDateRangeSelectionDialog")
        }
        // Called once here so the range shows even before the user touches the type or the range
        // dialog.
        updateDateRange()

        binding.budgetSave.setOnClickListener { saveBudget() }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is why the binding getter throws once the view is gone.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

        mDisposable?.dispose()
    }

    /**
     * Saves the unsaved form state under the FIELD_* keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(FIELD_NAME, mBudget!!.name)
        outState.putInt(FIELD_TYPE, BudgetTypeTypeConverter.toInt(mBudget!!.type))
        outState.putSerializable(FIELD_LIMIT, mBudget!!.limit)
        // A null date writes no key, which onCreate turns back into null through containsKey.
        mBudget!!.startDate?.let { outState.putInt(FIELD_START_DATE, it) }
        mBudget!!.endDate?.let { outState.putInt(FIELD_END_DATE, it) }
        // Lists are stored as comma-joined ids; for example categories A and B become "idA,idB",
        // and an empty list becomes "".
        outState.putString(FIELD_CATEGORIES, mBudgetCategories.joinToString(",") { it.id.asString() })
        // A null project entry is written as the token null, so [P, null] becomes "idP,null" and
        // onCreate restores both entries.
        outState.putString(FIELD_PROJECTS, mBudgetProjects.joinToString(",") { it?.id?.asString() ?: "null" })
        outState.putString(FIELD_ACCOUNTS, mBudgetAccounts.joinToString(",") { it.id.asString() })
        outState.putString(FIELD_RECEIVERS, mBudgetReceivers.joinToString(",") { it?.id?.asString() ?: "null" })
    }

    /**
     * Formats the limit with the main currency; without a currency the field is left unchanged.
     */
    internal fun updateLimitText() {
        if (mCurrency != null){
            binding.budgetLimit.setText(mCurrency?.amountToText(mBudget!!.limit))
        }
    }

    internal fun updateCategories() {
        if (mBudgetCategories.isEmpty())
            binding.budgetCategories.setText(R.string.budget_categories_empty_title)
        else
            binding.budgetCategories.setText(mBudgetCategories.mapNotNull { it.fullName }.joinToString(", "))
    }

    /**
     * An empty list is shown as the any-project label; a null entry is shown first with the
     * no-project label, then the named projects, so [A, null] shows the no-project label followed
     * by A.
     */
    internal fun updateProjects() {
        if (mBudgetProjects.isEmpty())
            binding.budgetProjects.setText(R.string.budget_projects_any)
        else {
            val projects = mutableListOf<String>()
            if (mBudgetProjects.contains(null))
                projects.add(getString(R.string.budget_projects_empty))
            projects.addAll(mBudgetProjects.mapNotNull { it?.name })
            binding.budgetProjects.setText(projects.joinToString(", "))
        }
    }

    /**
     * An empty account list is shown as the any-account label, otherwise the account names are
     * shown joined by commas.
     */
    internal fun updateAccounts() {
        if (mBudgetAccounts.isEmpty())
            binding.budgetAccounts.setText(R.string.budget_accounts_any)
        else
            binding.budgetAccounts.setText(mBudgetAccounts.joinToString(", ") { it.name })
    }

    /**
     * Same display rules as updateProjects, with the receiver labels.
     */
    internal fun updateReceivers() {
        if (mBudgetReceivers.isEmpty())
            binding.budgetReceivers.setText(R.string.budget_receivers_any)
        else {
            val receivers = mutableListOf<String>()
            if (mBudgetReceivers.contains(null))
                receivers.add(getString(R.string.budget_receivers_empty))
            receivers.addAll(mBudgetReceivers.mapNotNull { it?.name })
            binding.budgetReceivers.setText(receivers.joinToString(", "))
        }
    }

    /**
     * Shows the budget period for the current type: missing dates default to 1 and 31, and then
     * both values are clamped to the range that type allows.
     */
    internal fun updateDateRange() {
        val dateFormat = DateFormatSymbols.getInstance(Locale.getDefault())
        val startDate = mBudget!!.startDate ?: 1
        val endDate = mBudget!!.endDate ?: 31

        if (mBudget!!.type == BudgetType.Weekly) {
            // Values are clamped to 1..7 before indexing; the default end of 31 becomes 7, and 7 %
            // 7 + 1 = 1 picks Sunday, while start 1 gives 1 % 7 + 1 = 2, Monday.
            val validStart = minOf(maxOf(1, startDate), 7)
            val validEnd = minOf(maxOf(1, endDate), 7)
            // Day 1 is Monday and day 7 is Sunday; weekdays[] runs from Sunday (1) to Saturday (7)
            binding.budgetDateRange.text = String.format(Locale.getDefault(), "%s - %s",
                dateFormat.weekdays[validStart % 7 + 1],
                dateFormat.weekdays[validEnd % 7 + 1])
        } else
            if (mBudget!!.type == BudgetType.Monthly) {
                // Monthly ranges are shown as plain day numbers clamped to 1..31; with no dates
                // set the text is 1 - 31.
                val validStart = minOf(maxOf(1, startDate), 31)
                val validEnd = minOf(maxOf(1, endDate), 31)
                binding.budgetDateRange.text = String.format("%s - %s", validStart.toString(), validEnd.toString())
            } else {
                // Yearly values are month numbers clamped to 1..12 and shifted to the zero-based
                // months array; start 3 picks months[2], March, and the default end of 31 is
                // clamped to 12, December.
                val validStart = minOf(maxOf(1, startDate), 12)
                val validEnd = minOf(maxOf(1, endDate), 12)
                binding.budgetDateRange.text = String.format(Locale.getDefault(), "%s - %s",
                        dateFormat.months[validStart - 1],
                        dateFormat.months[validEnd - 1])
            }
    }

    /**
     * Validates the form, writes the budget and its link rows, recomputes the balance when needed,
     * notifies listeners and leaves the screen.
     */
    private fun saveBudget() {
        // Checks run in this order and stop at the first failure: a blank name marks the name
        // field, then an empty category list shows a toast.
        if (mBudget!!.name.isBlank()) {
            binding.budgetName.error = getString(R.string.budget_name_empty)
            return
        }
        binding.budgetName.error = null

        if (mBudgetCategories.isEmpty()) {
            Toast.makeText(context, R.string.budget_categories_empty_message, Toast.LENGTH_SHORT).show()
            return
        }

        // Without a context nothing is written, and the screen stays open.
        if (context == null) return

        var isBudgetChanged = false
        // An empty id means the budget has never been stored, matching create mode in onCreate.
        var isNewBudget = mBudget!!.id.isEmpty
        if (isNewBudget) {
            // The link rows below are built from mBudget.id after this call, so they use whatever
            // id the budget holds once added.
            mDatabase.budgetDao.add(mBudget!!)
            for (category in mBudgetCategories)
                mDatabase.budgetDao.add(BudgetCategory(category.id, mBudget!!.id))
            for (account in mBudgetAccounts)
                mDatabase.budgetDao.add(BudgetAccount(account.id, mBudget!!.id))
            // Each project entry becomes one BudgetProject row; a null entry becomes a row with
            // only budgetId set, which is how the no-project choice is stored.
            for (project in mBudgetProjects) {
                val budgetProject = BudgetProject()
                budgetProject.budgetId = mBudget!!.id
                if (project != null)
                    budgetProject.projectId = project.id
                mDatabase.budgetDao.add(budgetProject)
            }
            for (receiver in mBudgetReceivers) {
                val budgetReceiver = BudgetReceiver()
                budgetReceiver.budgetId = mBudget!!.id
                if (receiver != null)
                    budgetReceiver.receiverId = receiver.id
                mDatabase.budgetDao.add(budgetReceiver)
            }
        } else {
            // The stored type is read before update writes the new one; reading it afterwards
            // would always match, so a type change would never be noticed.
            isBudgetChanged = mDatabase.budgetDao.get(mBudget!!.id)!!.type != mBudget!!.type
            mDatabase.budgetDao.update(mBudget!!)

            // Removes links that are stored but no longer selected; the contains check uses the
            // models' equality against the in-memory list.
            for (category in mDatabase.budgetDao.getCategories(mBudget!!.id))
                if (!mBudgetCategories.contains(category)) {
                    mDatabase.budgetDao.removeCategory(mBudget!!.id, category!!.id)
                    isBudgetChanged = true
                }

            // The categories are read again after the removals, so only selections still missing
            // from the database are added.
            val databaseCategories = mDatabase.budgetDao.getCategories(mBudget!!.id)
            for (category in mBudgetCategories)
                if (!databaseCategories.contains(category)) {
                    mDatabase.budgetDao.add(BudgetCategory(category.id, mBudget!!.id))
                    isBudgetChanged = true
                }

            // Accounts are read once and compared in both directions: stored but unselected ones
            // are removed, selected but missing ones are added.
            val databaseAccounts = mDatabase.budgetDao.getAccounts(mBudget!!.id)
            for (account in databaseAccounts)
                if (!mBudgetAccounts.contains(account)) {
                    mDatabase.budgetDao.removeAccount(mBudget!!.id, account!!.id)
                    isBudgetChanged = true
                }
            for (account in mBudgetAccounts)
                if (!databaseAccounts.contains(account)) {
                    mDatabase.budgetDao.add(BudgetAccount(account.id, mBudget!!.id))
                    isBudgetChanged = true
                }

            // The null marker is added to the stored list the same way onCreate does, so a null
            // entry compares equal on both sides and is not removed and re-added.
            val databaseProjects = mDatabase.budgetDao.getProjects(mBudget!!.id).toMutableList<Project?>()
            if (mDatabase.budgetDao.hasNullProject(mBudget!!.id))
                databaseProjects.add(null)

            for (project in databaseProjects)
                if (!mBudgetProjects.contains(project)) {
                    if (project != null)
                        mDatabase.budgetDao.removeProject(mBudget!!.id, project.id)
                    else
                        mDatabase.budgetDao.removeEmptyProject(mBudget!!.id)
                    isBudgetChanged = true
                }
            for (project in mBudgetProjects)
                if (!databaseProjects.contains(project)) {
                    if (project != null)
                        mDatabase.budgetDao.add(BudgetProject(project.id, mBudget!!.id))
                    else
                        mDatabase.budgetDao.add(BudgetProject(budgetId = mBudget!!.id))
                    isBudgetChanged = true
                }

            // Receivers follow the same null-aware, two-way comparison as the projects above.
            val databaseReceivers = mDatabase.budgetDao.getReceivers(mBudget!!.id).toMutableList<Receiver?>()
            if (mDatabase.budgetDao.hasNullReceiver(mBudget!!.id))
                databaseReceivers.add(null)

            for (receiver in databaseReceivers)
                if (!mBudgetReceivers.contains(receiver)) {
                    if (receiver != null)
                        mDatabase.budgetDao.removeReceiver(mBudget!!.id, receiver.id)
                    else
                        mDatabase.budgetDao.removeEmptyReceiver(mBudget!!.id)
                    isBudgetChanged = true
                }
            for (receiver in mBudgetReceivers)
                if (!databaseReceivers.contains(receiver)) {
                    if (receiver != null)
                        mDatabase.budgetDao.add(BudgetReceiver(receiver.id, mBudget!!.id))
                    else
                        mDatabase.budgetDao.add(BudgetReceiver(budgetId = mBudget!!.id))
                    isBudgetChanged = true
                }
        }

        // Only a new budget, a type change or an added or removed link triggers the balance
        // recomputation; a change of name, limit or dates alone does not set isBudgetChanged.
        if (isNewBudget || isBudgetChanged) {
            // The balance is computed after all link rows are written, so the helper reads the
            // final links from the database; the timestamp is then stored with a second update.
            mBudget!!.balance = BudgetBalanceHelper.getBudgetBalance(mBudget!!, mDatabase)
            mBudget!!.lastUpdate = Calendar.getInstance(Locale.getDefault()).time

            mDatabase.budgetDao.update(mBudget!!)
        }

        // Other screens are notified of the change with the saved budget, whether or not anything
        // was recomputed.
        eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Budget", mBudget))

        // Leaves the screen through the activity's back handling once everything has been written.
        getLifecycleActivity()?.onBackPressed()
    }

    companion object {
        /**
         * Argument key for the budget id; the FIELD_* keys name the instance-state entries written
         * in onSaveInstanceState and read in onCreate.
         */
        private const val ARG_BUDGET_ID = "BUDGET_ID"
        private const val FIELD_NAME = "NAME"
        private const val FIELD_TYPE = "TYPE"
        private const val FIELD_LIMIT = "LIMIT"
        private const val FIELD_START_DATE = "START_DATE"
        private const val FIELD_END_DATE = "END_DATE"
        private const val FIELD_CATEGORIES = "CATEGORIES"
        private const val FIELD_PROJECTS = "PROJECTS"
        private const val FIELD_ACCOUNTS = "ACCOUNTS"
        private const val FIELD_RECEIVERS = "RECEIVERS"

        /**
         * Passes the budget id through the arguments; passing an empty id opens the fragment in
         * create mode, any other id loads that budget for editing.
         */
        fun newInstance(budgetId: UUID): BudgetFragment {
            val fragment = BudgetFragment()
            val args = Bundle()
            args.putUUID(ARG_BUDGET_ID, budgetId)
            fragment.arguments = args
            return fragment
        }
    }
}
