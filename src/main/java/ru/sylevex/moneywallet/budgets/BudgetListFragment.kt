/*
 * Lists the stored budgets, refreshes balances that have gone stale, and offers a speed-dial for
 * adding a budget, a transaction or a scheduled transaction, or for scanning a QR code. Two flows
 * feed the list. Each main-currency emission builds a fresh BudgetAdapter, while each budget
 * emission first recomputes outdated balances and then passes the list on. Either flow may emit
 * first, so the latest list is kept in mBudgets for the next adapter. Row taps open a bottom sheet
 * whose edit and delete callbacks lead back here, and injection in onCreate must come before any
 * use of mDatabase.
 */
package ru.sylevex.moneywallet.budgets

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.leinardi.android.speeddial.SpeedDialView
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.FragmentBudgetListBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.BudgetBalanceHelper
import ru.sylevex.moneywallet.helpers.BudgetTypeHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.ScannerHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Budget
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification

class BudgetListFragment : Fragment() {
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase

    @Inject
    lateinit var eventBus: EventBus

    /**
     * Set in onCreate, so the scan action in the speed-dial handler relies on onCreate having run.
     */
    private var observer: ScannerHelper.ScanQRCodeLifecycleObserver? = null
    private var mAdapter: BudgetAdapter? = null
    private var mBudgets: List<Budget>? = null
    private var _binding: FragmentBudgetListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)

        // Prepare QRCode Scanner
        val activityResultRegistry = requireActivity().activityResultRegistry
        // Added to the fragment lifecycle right after creation; a scan result goes to
        // ScannerHelper together with the hosting activity.
        observer = ScannerHelper.ScanQRCodeLifecycleObserver(activityResultRegistry) { result: ActivityResult ->
            ScannerHelper.processScanResult(
                requireActivity(),
                result.resultCode, result.data
            )
        }
        lifecycle.addObserver(observer!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        _binding = FragmentBudgetListBinding.inflate(inflater, container, false)
        binding.budgetRecyclerView.layoutManager = LinearLayoutManager(context)

        // filterNotNull leaves the list without an adapter until a main currency exists, and each
        // later emission replaces the adapter, so preference values are read again at that point.
        viewLifecycleOwner.lifecycleScope.launch {
            mDatabase.currencyDao.mainCurrency().filterNotNull().collect { currency ->
                currency.preserveDecimals =
                    PreferencesHelper.getPreserveDecimals(requireContext())
                val transactionDateFormat =
                    PreferencesHelper.getTransactionDateFormat(requireContext())
                mAdapter = BudgetAdapter(
                    currency,
                    transactionDateFormat
                ) { budget ->
                    val fm = requireActivity().supportFragmentManager
                    val menu = BudgetMenuBottomSheetFragment.newInstance(budget)
                    menu.onEdit = ::edit
                    menu.onDelete = ::delete
                    menu.show(fm, menu.tag)
                }
                binding.budgetRecyclerView.adapter = mAdapter
                // Fills the new adapter when the budget flow has already emitted; otherwise the
                // budget flow supplies the data later.
                mBudgets?.let { mAdapter?.setData(it) }
            }
        }

        binding.buttonAdd.inflate(R.menu.menu_budgets_add_action)
        binding.buttonAdd.setOnActionSelectedListener(SpeedDialView.OnActionSelectedListener { actionItem ->
            lifecycleScope.launch(Dispatchers.IO) {
                // Context is null once the fragment is detached, and requireContext below would
                // then throw.
                if (context == null) return@launch
                // A budget can be added without any account, but every other action needs at least
                // one account, or the dialog below explains why nothing happens.
                if (mDatabase.accountDao.hasItems()
                    || actionItem.id == R.id.add_budget
                ) {
                    when (actionItem.id) {
                        R.id.add_budget -> {
                            val i = BudgetActivity.newIntent(context, emptyGuid())
                            startActivity(i)
                        }
                        R.id.add_transaction -> {
                            val i = TransactionActivity.newIntent(requireContext())
                            startActivity(i)
                        }
                        R.id.add_scheduled_transaction -> {
                            val i = TransactionActivity.newScheduledIntent(
                                requireContext(),
                                emptyGuid()
                            )
                            startActivity(i)
                        }
                        R.id.scan_qrcode -> {
                            observer!!.scan()
                        }
                    }
                } else {
                    // The dialog is built and shown on the main thread, since this coroutine runs
                    // on IO.
                    withContext(Dispatchers.Main) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.transaction_create_title)
                            .setMessage(R.string.transaction_cannot_create_without_accounts)
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show()
                    }
                }
            }

            // true = do not close menu
            false
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            mDatabase.budgetDao.getAllObservable().collect { l: List<Budget> ->
                //Update budget value and lastUpdate if needed
                for (b in l) {
                    val helper = BudgetTypeHelper(b.type, b.startDate, b.endDate)
                    // Budgets whose lastUpdate is null are skipped; when helper.dateStart marks
                    // the start of the current period and lastUpdate falls before it, compareTo is
                    // negative and the balance is recomputed.
                    if (b.lastUpdate != null && b.lastUpdate!!.compareTo(helper.dateStart) < 0) {
                        // The update writes to the table that getAllObservable watches, so the
                        // flow may emit again; lastUpdate then holds the current time and fails
                        // this check while dateStart is not later than now.
                        withContext(Dispatchers.IO) {
                            b.balance = BudgetBalanceHelper.getBudgetBalance(b, mDatabase)
                            b.lastUpdate = Calendar.getInstance(Locale.getDefault()).time
                            mDatabase.budgetDao.update(b)
                        }
                    }
                }
                // The budgets in l were updated in place above, so the adapter receives the new
                // balances without a second query. The list is kept so that an adapter built
                // later by the currency flow receives it too.
                mBudgets = l
                mAdapter?.setData(l)
                // Shows the empty-state view only when the list has no budgets.
                binding.noBudgets.visibility = if (l.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not hold the destroyed view; the view-scoped
        // collectors stop with the view lifecycle.
        _binding = null
    }

    private fun edit(budget: Budget) {
        // Passing an existing id opens BudgetActivity on that budget, whereas the add action
        // passes emptyGuid.
        val i = BudgetActivity.newIntent(context, budget.id)
        startActivity(i)
    }

    private fun delete(budget: Budget) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.budget_delete_title)
            .setMessage(getString(R.string.budget_delete_message, budget.name))
            .setCancelable(true)
            .setNegativeButton(R.string.dialog_cancel, null)
            .setPositiveButton(
                R.string.budget_delete_button_yes
            ) { d: DialogInterface, i: Int ->
                mDatabase.budgetDao.remove(budget)
                // Published after removal so subscribers to the data-change queue learn which
                // budget was deleted.
                eventBus.publish(
                    EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                    DataChangeNotification("Budget", budget)
                )
            }.show()
    }

    companion object {
        /**
         * Gives the fragment an empty arguments bundle; no arguments are read from it.
         */
        fun newInstance(): BudgetListFragment {
            return BudgetListFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
