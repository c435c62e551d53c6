/*
 * Shows a checkbox dialog for a reset preference and, on confirmation, deletes either the whole
 * SQLite file or chosen groups of tables. Listeners set up in onBindDialogView make each choice
 * also check the entities that depend on it, and updateState disables boxes whose value is forced.
 * currentState joins the checked boxes into a comma list that is stored on the
 * DatabaseResetPreference, and setCurrentState reads that list back the next time the dialog
 * opens. onDialogClosed turns sync off, deletes rows child-before-parent inside one transaction,
 * runs VACUUM and passes MainActivity to AppHelper.triggerRebirth. The database is injected in
 * onCreate, so that must run before the dialog closes.
 */
package ru.sylevex.moneywallet.preferences

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.sqlite.db.SupportSQLiteDatabase
import javax.inject.Inject
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.DialogPrefClearDatabaseBinding
import ru.sylevex.moneywallet.helpers.AppHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class DatabaseResetPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {
    /**
     * Filled by the application's Dagger component in onCreate and used only in onDialogClosed.
     */
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase
    /**
     * Holds the view binding only between onBindDialogView and onDestroyView; binding throws
     * outside that window.
     */
    private var _binding: DialogPrefClearDatabaseBinding? = null
    private val binding get() = _binding!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast assumes the hosting activity's application is App; inject must run before
        // mDatabase is read.
        val application = lifecycleActivity?.application as App
        application.appComponent.inject(this)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        _binding = DialogPrefClearDatabaseBinding.bind(view)
        // Every listener ends with updateState, so enabled boxes and the OK button follow each
        // change. CompoundButton reports only real changes, so a forced check can start further
        // listeners in a chain.
        binding.allData.setOnCheckedChangeListener { _, _ -> updateState() }
        binding.accounts.setOnCheckedChangeListener { _, isChecked ->
            accountsChanged(isChecked)
            updateState()
        }
        binding.accountGroups.setOnCheckedChangeListener { _, _ -> updateState() }
        binding.transactions.setOnCheckedChangeListener { _, _ ->
            transactionsChanged()
            updateState()
        }
        binding.transactionImages.setOnCheckedChangeListener { _, _ -> updateState() }
        // Receivers, categories and projects all force budgets on, and updateState then keeps
        // budgets disabled while any of them is checked.
        binding.transactionReceivers.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) binding.budgets.isChecked = true
            updateState()
        }
        binding.transactionCategories.setOnCheckedChangeListener { _, isChecked ->
            transactionCategoriesChanged(isChecked)
            updateState()
        }
        binding.transactionProjects.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) binding.budgets.isChecked = true
            updateState()
        }
        binding.schedule.setOnCheckedChangeListener { _, _ -> updateState() }
        binding.budgets.setOnCheckedChangeListener { _, _ -> updateState() }
        // Example chain: checking currencies checks accounts, accountsChanged checks groups,
        // transactions, schedule and budgets, and the transactions listener checks images.
        binding.currencies.setOnCheckedChangeListener { _, isChecked ->
            currenciesChanged(isChecked)
            updateState()
        }
        // Restores the last saved selection from the preference.
        val preference = preference
        if (preference is DatabaseResetPreference) setCurrentState(preference.getValue())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not retained.
        _binding = null
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            val value = currentState
            // A blank state means no box is checked, so nothing is deleted and the stored value is
            // not changed.
            if (value.isNotBlank()) {
                binding.progressBar.visibility = View.VISIBLE
                // Both sync flags are cleared before any data is removed.
                PreferencesHelper.setAutoSyncEnabled(requireContext(), false)
                PreferencesHelper.setSyncEnabled(requireContext(), false)
                // With all data chosen, the Room database is closed before its file is removed, so
                // no open connection keeps using it.
                if (binding.allData.isChecked) {
                    mDatabase.close()
                    if (context != null) requireContext().getDatabasePath("moneywallet.sqlite")
                        .also {
                            SQLiteDatabase.deleteDatabase(it)
                        }
                } else {
                    // All partial deletes share one transaction, so a failing statement rolls back
                    // every earlier delete in this pass.
                    val db = mDatabase.openHelper.writableDatabase
                    db.beginTransaction()
                    try {
                    // Link tables are cleared before Budget so that no link row refers to a
                    // missing budget.
                    if (binding.budgets.isChecked) {
                        clearTable(db, "BudgetCategory")
                        clearTable(db, "BudgetAccount")
                        clearTable(db, "BudgetProject")
                        clearTable(db, "BudgetReceiver")
                        clearTable(db, "Budget")
                    }
                    // Detach the remaining transactions from the entities that are about to be removed
                    if (binding.transactionCategories.isChecked || binding.transactionProjects.isChecked || binding.transactionReceivers.isChecked) {
                        // When transactions are kept, their references to removed categories,
                        // projects or receivers are set to NULL. Split gets only the category and
                        // project columns; the same builder then gains the receiver column for
                        // Transaction. Example: categories and receivers checked gives Split
                        // "CategoryCategoryID=NULL" and Transaction "CategoryCategoryID=NULL,
                        // ReceiverReceiverID=NULL".
                        if (!binding.transactions.isChecked) {
                            val updateSplit = StringBuilder()
                            if (binding.transactionCategories.isChecked) updateSplit.append("CategoryCategoryID=NULL")
                            if (binding.transactionProjects.isChecked) {
                                if (updateSplit.isNotEmpty()) updateSplit.append(", ")
                                updateSplit.append("ProjectProjectID=NULL")
                            }
                            if (updateSplit.isNotEmpty()) {
                                db.execSQL(String.format("Update Split SET %s", updateSplit.toString()))
                            }
                            if (binding.transactionReceivers.isChecked) {
                                if (updateSplit.isNotEmpty()) updateSplit.append(", ")
                                updateSplit.append("ReceiverReceiverID=NULL")
                            }
                            db.execSQL(String.format("Update `Transaction` SET %s", updateSplit.toString()))
                        }
                        // The same detaching is applied to scheduled rows, with ScheduledSplit
                        // getting categories and projects and ScheduledTransaction also getting
                        // receivers.
                        if (binding.schedule.isChecked) {
                            val updateScheduledSplit = StringBuilder()
                            if (binding.transactionCategories.isChecked) updateScheduledSplit.append("CategoryCategoryID=NULL")
                            if (binding.transactionProjects.isChecked) {
                                if (updateScheduledSplit.isNotEmpty()) updateScheduledSplit.append(", ")
                                updateScheduledSplit.append("ProjectProjectID=NULL")
                            }
                            if (updateScheduledSplit.isNotEmpty()) {
                                db.execSQL(String.format("Update ScheduledSplit SET %s", updateScheduledSplit.toString()))
                            }
                            if (binding.transactionReceivers.isChecked) {
                                if (updateScheduledSplit.isNotEmpty()) updateScheduledSplit.append(", ")
                                updateScheduledSplit.append("ReceiverReceiverID=NULL")
                            }
                            db.execSQL(String.format("Update ScheduledTransaction SET %s", updateScheduledSplit.toString()))
                        }
                    }
                    // Child tables go first, and the self-reference is nulled so that no
                    // transaction still points at another one while the rows are deleted.
                    if (binding.transactions.isChecked) {
                        clearTable(db, "TransactionImage")
                        clearTable(db, "TransactionLocation")
                        clearTable(db, "Split")
                        db.execSQL("UPDATE `Transaction` SET OtherTransactionTransactionID=NULL")
                        clearTable(db, "Transaction")
                    } else if (binding.transactionImages.isChecked) clearTable(db, "TransactionImage")
                    // History rows go before the scheduled rows, and both self-references are
                    // nulled before their own table is cleared.
                    if (binding.schedule.isChecked) {
                        clearTable(db, "HistoryScheduledSplit")
                        db.execSQL(
                            "UPDATE HistoryScheduledTransaction SET OtherTransactionHistoryScheduleID=NULL, ParentScheduledTransactionID=NULL"
                        )
                        clearTable(db, "HistoryScheduledTransaction")
                        clearTable(db, "ScheduledSplit")
                        db.execSQL("UPDATE ScheduledTransaction SET OtherTransactionScheduleID=NULL")
                        clearTable(db, "ScheduledTransaction")
                    }
                    if (binding.transactionReceivers.isChecked) clearTable(db, "Receiver")
                    if (binding.transactionCategories.isChecked) {
                        // Parent links are nulled so that a category tree, and below a project
                        // tree, can be deleted in any row order.
                        db.execSQL("UPDATE Category SET ParentCategoryCategoryID=NULL")
                        clearTable(db, "Category")
                    }
                    if (binding.transactionProjects.isChecked) {
                        db.execSQL("UPDATE Project SET ParentProjectProjectID=NULL")
                        clearTable(db, "Project")
                    }
                    // The pair table is cleared before the groups it links.
                    if (binding.accountGroups.isChecked) {
                        clearTable(db, "AccountGroupPair")
                        clearTable(db, "AccountsGroup")
                    }
                    // Accounts and currencies come last, after every table that refers to them has
                    // been cleared.
                    if (binding.accounts.isChecked) clearTable(db, "Account")
                    if (binding.currencies.isChecked) {
                        clearTable(db, "CurrencyRate")
                        clearTable(db, "Currency")
                    }
                    // Kept accounts and budgets lose their cached balances once their transactions
                    // or budget data are gone.
                    if (binding.transactions.isChecked && !binding.accounts.isChecked) db.execSQL(
                        "UPDATE Account SET Balance=NULL;"
                    )
                    if (binding.transactions.isChecked || binding.budgets.isChecked) db.execSQL(
                        "UPDATE Budget SET Balance=NULL,BalanceLastUpdate=NULL;"
                    )
                    // Without this call endTransaction rolls everything back.
                    db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                    // SQLite forbids VACUUM inside a transaction, so it runs after endTransaction
                    // to shrink the file.
                    db.execSQL("VACUUM;")
                }
                PreferencesHelper.readyToRestore(context)
                val context = requireContext()
                AppHelper.triggerRebirth(context, MainActivity::class.java)
                Toast.makeText(context, R.string.prefs_database_reset_complete, Toast.LENGTH_LONG).show()
                // The selection is saved only if the preference's change listener accepts it.
                val preference = preference
                if (preference is DatabaseResetPreference) {
                    val newValue = currentState
                    if (preference.callChangeListener(newValue)) preference.setValue(newValue)
                }
            }
        }
    }

    // Deletes all rows of the table and resets its AUTOINCREMENT counter
    private fun clearTable(db: SupportSQLiteDatabase, table: String) {
        db.execSQL(String.format("DELETE FROM `%s`", table))
        // use closes the cursor; isEmpty is true when no sequence row exists for the table.
        val isEmpty = db.query(
            "SELECT * FROM sqlite_sequence WHERE name=?", arrayOf<Any?>(table)
        ).use { return@use !it.moveToNext() }
        if (isEmpty) {
            db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES (?, 0)", arrayOf<Any?>(table))
        } else {
            db.execSQL("UPDATE sqlite_sequence SET seq=0 WHERE name=?", arrayOf<Any?>(table))
        }
    }

    /**
     * Removing accounts forces groups, transactions, schedules and budgets on. updateState then disables
     * those boxes while accounts stays checked, so they cannot be unchecked.
     */
    private fun accountsChanged(isChecked: Boolean) {
        if (isChecked) {
            binding.accountGroups.isChecked = true
            binding.transactions.isChecked = true
            binding.schedule.isChecked = true
            binding.budgets.isChecked = true
        }
    }

    /**
     * Called on every change, so unchecking transactions still checks images.
     */
    private fun transactionsChanged() {
        binding.transactionImages.isChecked = true
    }

    private fun transactionCategoriesChanged(isChecked: Boolean) {
        if (isChecked) binding.budgets.isChecked = true
    }

    private fun currenciesChanged(isChecked: Boolean) {
        if (isChecked) binding.accounts.isChecked = true
    }

    /**
     * Recomputes which boxes may be changed from the current checks. allData disables every other
     * box, and a box that another checked box forces on is disabled so it cannot be unchecked.
     * Example: with accounts checked, groups, transactions, schedule and budgets are disabled.
     */
    private fun updateState() {
        // Currencies force accounts on, so accounts is locked while currencies is checked.
        binding.accounts.isEnabled = !binding.allData.isChecked && !binding.currencies.isChecked
        val allOrAccount = !binding.allData.isChecked && !binding.accounts.isChecked
        binding.accountGroups.isEnabled = allOrAccount
        binding.transactions.isEnabled = allOrAccount
        // Images stay locked while transactions are checked, because deleting transactions clears
        // images too.
        binding.transactionImages.isEnabled = !binding.transactions.isChecked && !binding.allData.isChecked
        binding.transactionReceivers.isEnabled = !binding.allData.isChecked
        binding.transactionCategories.isEnabled = !binding.allData.isChecked
        binding.transactionProjects.isEnabled = !binding.allData.isChecked
        binding.schedule.isEnabled = allOrAccount
        // Budgets are locked by every box whose listener forces them on.
        binding.budgets.isEnabled =
            !binding.allData.isChecked && !binding.transactionCategories.isChecked && !binding.transactionProjects.isChecked && !binding.transactionReceivers.isChecked && !binding.accounts.isChecked
        binding.currencies.isEnabled = !binding.allData.isChecked
        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            val okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // getButton can return null before the dialog is shown, so the button is only touched
            // when present. OK is enabled only if at least one box is checked.
            if (okButton != null) {
                okButton.isEnabled =
                    binding.allData.isChecked || binding.accounts.isChecked || binding.accountGroups.isChecked || binding.transactions.isChecked || binding.transactionImages.isChecked || binding.transactionReceivers.isChecked || binding.transactionCategories.isChecked || binding.transactionProjects.isChecked || binding.schedule.isChecked || binding.budgets.isChecked || binding.currencies.isChecked
            }
        }
    }

    /**
     * Builds a comma-joined set of the checked options; HashSet gives no fixed order, so the same
     * selection may be saved in a different order.
     */
    private val currentState: String
        get() {
            val result = HashSet<String>()
            if (binding.allData.isChecked) result.add(DELETE_ALL_DATA)
            if (binding.accounts.isChecked) result.add(DELETE_ACCOUNTS)
            if (binding.accountGroups.isChecked) result.add(DELETE_GROUP_OF_ACCOUNTS)
            if (binding.transactions.isChecked) result.add(DELETE_TRANSACTIONS)
            if (binding.transactionImages.isChecked) result.add(DELETE_IMAGES)
            if (binding.transactionReceivers.isChecked) result.add(DELETE_RECEIVERS)
            if (binding.transactionCategories.isChecked) result.add(DELETE_CATEGORIES)
            if (binding.transactionProjects.isChecked) result.add(DELETE_PROJECTS)
            if (binding.schedule.isChecked) result.add(DELETE_SCHEDULED_TRANSACTION)
            if (binding.budgets.isChecked) result.add(DELETE_BUDGETS)
            if (binding.currencies.isChecked) result.add(DELETE_CURRENCIES)
            return result.joinToString(",")
        }

    /**
     * Reads the list written by currentState, so the options are matched by exact name.
     */
    private fun setCurrentState(state: String?) {
        // A null state yields an empty set, which checks every box, so the first open starts with
        // everything selected.
        val value = HashSet(state?.split(",".toRegex()) ?: emptySet())
        binding.allData.isChecked = value.isEmpty() || value.contains(DELETE_ALL_DATA)
        binding.accounts.isChecked = value.isEmpty() || value.contains(DELETE_ACCOUNTS)
        binding.accountGroups.isChecked = value.isEmpty() || value.contains(DELETE_GROUP_OF_ACCOUNTS)
        binding.transactions.isChecked = value.isEmpty() || value.contains(DELETE_TRANSACTIONS)
        binding.transactionImages.isChecked = value.isEmpty() || value.contains(DELETE_IMAGES)
        binding.transactionReceivers.isChecked = value.isEmpty() || value.contains(DELETE_RECEIVERS)
        binding.transactionCategories.isChecked = value.isEmpty() || value.contains(DELETE_CATEGORIES)
        binding.transactionProjects.isChecked = value.isEmpty() || value.contains(DELETE_PROJECTS)
        binding.schedule.isChecked = value.isEmpty() || value.contains(DELETE_SCHEDULED_TRANSACTION)
        binding.budgets.isChecked = value.isEmpty() || value.contains(DELETE_BUDGETS)
        binding.currencies.isChecked = value.isEmpty() || value.contains(DELETE_CURRENCIES)
    }

    companion object {
        private const val DELETE_ALL_DATA = "DeleteAllData"
        private const val DELETE_ACCOUNTS = "DeleteAccounts"
        private const val DELETE_GROUP_OF_ACCOUNTS = "DeleteGroupOfAccounts"
        private const val DELETE_TRANSACTIONS = "DeleteTransactions"
        private const val DELETE_IMAGES = "DeleteImages"
        private const val DELETE_RECEIVERS = "DeleteReceivers"
        private const val DELETE_CATEGORIES = "DeleteCategories"
        private const val DELETE_PROJECTS = "DeleteProjects"
        private const val DELETE_SCHEDULED_TRANSACTION = "DeleteScheduledTransactions"
        private const val DELETE_BUDGETS = "DeleteBudgets"
        private const val DELETE_CURRENCIES = "DeleteCurrencies"
        /**
         * Stores the preference key under "key", the argument PreferenceDialogFragmentCompat reads
         * to find its preference.
         */
        fun newInstance(key: String?): DatabaseResetPreferenceDialogFragmentCompat {
            val fragment = DatabaseResetPreferenceDialogFragmentCompat()
            val args = Bundle(1)
            args.putString("key", key)
            fragment.arguments = args
            return fragment
        }
    }
}
