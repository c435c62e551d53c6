/*
 * Shows the user's accounts either as a flat, reorderable list or as groups with sticky headers,
 * and offers a speed-dial button for adding accounts, groups and transactions or scanning a QR
 * code. Both adapters are built once per view, and updateList keeps them fed from database flows,
 * so changing the view mode only swaps which adapter and layout manager the RecyclerView uses. The
 * mode lives in mViewGroups and the "view_groups_of_accounts" preference, and the options menu is
 * relabelled to match it. Reorder mode swaps the add button for an apply button; reorderAccount
 * ends that mode and, when asked to, saves the order. Deleting an account goes through a bottom
 * sheet and a confirmation dialog, then recalculates the balances of linked accounts.
 */
package ru.sylevex.moneywallet.accounts

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.leinardi.android.speeddial.SpeedDialActionItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import javax.inject.Inject
import ru.sylevex.moneywallet.OnBackPressed
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionActivity
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.dao.pojo.CurrencyWithRate
import ru.sylevex.moneywallet.databinding.FragmentAccountListBinding
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.ScannerHelper
import ru.sylevex.moneywallet.helpers.TouchHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.putUUID
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.helpers.lifecycleActivity

@Suppress("PrivatePropertyName")
class AccountListFragment : Fragment(), OnBackPressed {
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentAccountListBinding? = null
    /**
     * True while the grouped view is shown; loaded from the preference in onCreate and changed
     * only by switchToGroups and switchToAccounts.
     */
    private var mViewGroups = false
    /**
     * Kept from onCreateOptionsMenu so later code can toggle items; it is null until the menu has
     * been created.
     */
    private var mOptionsMenu: Menu? = null
    /**
     * Created in onCreate and added to this fragment's lifecycle; scan() is called from the
     * speed-dial action.
     */
    private lateinit var observer: ScannerHelper.ScanQRCodeLifecycleObserver
    @Inject
    lateinit var mDatabase: MoneyWalletDatabase
    @Inject
    lateinit var eventBus: EventBus
    /**
     * Both adapters are recreated on every onCreateView, and only one of them is attached to the
     * RecyclerView at a time.
     */
    private var mGroupsAdapter: AccountsGroupsAdapter? = null
    private var mAdapter: AccountAdapter? = null
    /**
     * Held so updateList can cancel the previous collectors before it starts new ones.
     */
    private var mAccountsJob: Job? = null
    private var mGroupsJob: Job? = null

    companion object {
        /**
         * Attaches an empty Bundle as the fragment's arguments.
         */
        fun newInstance(): AccountListFragment {
            val fragment = AccountListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (lifecycleActivity?.application as App).appComponent.inject(this)
        mViewGroups = PreferenceManager.getDefaultSharedPreferences(lifecycleActivity).getBoolean(
            "view_groups_of_accounts",
            false
        )
        // Built in onCreate and added as a lifecycle observer, so it follows the fragment's
        // lifecycle from the start; the callback passes the scan's result code and data to
        // ScannerHelper.processScanResult.
        observer = ScannerHelper.ScanQRCodeLifecycleObserver(requireActivity().activityResultRegistry) { result ->
            ScannerHelper.processScanResult(requireActivity(), result.resultCode, result.data)
        }
        lifecycle.addObserver(observer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        _binding = FragmentAccountListBinding.inflate(inflater, container, false)
        // Clicking an account opens its details, and the second callback opens the edit/delete
        // bottom sheet.
        mAdapter = AccountAdapter(mDatabase, ::accountClick, ::callAccountMenu)
        // The touch helper works only with the flat adapter, and it is also stored on that
        // adapter.
        val touchCallBack = TouchHelper(mAdapter as AccountAdapter)
        val touchHelper = ItemTouchHelper(touchCallBack)
        touchHelper.attachToRecyclerView(binding.accountRecyclerView)
        mAdapter!!.touchHelper = touchHelper
        mGroupsAdapter = AccountsGroupsAdapter(mDatabase, eventBus, ::callAccountMenu)
        // Picks the initial layout from the saved mode, as switchToGroups and switchToAccounts do,
        // but leaves the preference and menu alone because the menu may not exist yet.
        if (mViewGroups) {
            val layoutManager = StickyLayoutManager(context, mGroupsAdapter)
            layoutManager.elevateHeaders(true)
            binding.accountRecyclerView.layoutManager = layoutManager
            binding.accountRecyclerView.adapter = mGroupsAdapter
        } else {
            val layoutManager = LinearLayoutManager(context)
            binding.accountRecyclerView.layoutManager = layoutManager
            binding.accountRecyclerView.adapter = mAdapter
        }
        binding.buttonAdd.inflate(R.menu.menu_accounts_add_action)
        binding.buttonAdd.setOnActionSelectedListener { actionItem: SpeedDialActionItem ->
            val hasItems = mDatabase.accountDao.hasItems()
            // Transactions need at least one account; accounts and groups can always be created
            if (!hasItems && actionItem.id != R.id.add_account && actionItem.id != R.id.add_account_group) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.transaction_create_title)
                    .setMessage(R.string.transaction_cannot_create_without_accounts)
                    .setPositiveButton(R.string.dialog_ok, null).show()
                return@setOnActionSelectedListener false
            }
            // Action ids not listed here fall through and do nothing.
            when (actionItem.id) {
                R.id.add_account -> {
                    startActivity(AccountEditActivity.newIntent(requireContext()))
                }
                R.id.add_account_group -> {
                    startActivity(AccountGroupEditActivity.newIntent(requireContext()))
                }
                R.id.add_transaction -> {
                    startActivity(TransactionActivity.newIntent(requireContext()))
                }
                R.id.add_scheduled_transaction -> {
                    startActivity(
                        TransactionActivity.newScheduledIntent(
                            requireContext(),
                            emptyGuid()
                        )
                    )
                }
                R.id.scan_qrcode -> {
                    // The scan result comes back through the callback registered in onCreate.
                    observer.scan()
                }
            }
            false
        }
        // Starts the collectors for this view; they are cancelled with viewLifecycleOwner when the
        // view is destroyed.
        updateList()
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_account_list, menu)
        mOptionsMenu = menu
        // Defaults to true, so closed accounts are shown until the user turns them off. Only one
        // of the two items is visible at a time: the one that switches to the other state.
        val showClosedAccounts =
            PreferenceManager.getDefaultSharedPreferences(
                context
            ).getBoolean(
                "show_closed_accounts",
                true
            )
        menu.findItem(R.id.menu_account_list_show_all).isVisible = !showClosedAccounts
        menu.findItem(R.id.menu_account_list_show_only_open).isVisible = showClosedAccounts
        // The menu is created after the view, so the labels for the current mode are applied here.
        if (mViewGroups) {
            switchOptionsToGroups()
        } else {
            switchOptionsToAccounts()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no context the fragment is detached, so the item is passed to the default handling.
        if (context == null) return super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.menu_account_list_add -> {
                // The target comes from the view-mode item's title: switchOptionsToAccounts sets
                // it to account_group_view_groups, so that title means accounts mode and a new
                // account is created; in groups mode the title differs and a new group is created.
                if (mOptionsMenu!!.findItem(R.id.menu_account_view_mode).title.toString()
                    == getString(R.string.account_group_view_groups)
                ) {
                    startActivity(AccountEditActivity.newIntent(requireContext()))
                } else {
                    startActivity(AccountGroupEditActivity.newIntent(requireContext()))
                }
                return true
            }
            R.id.menu_account_list_reorder -> {
                // Disables this item and the view-mode toggle so the layout cannot switch
                // mid-reorder, and swaps the add button for the apply button, which saves the new
                // order.
                mAdapter?.reorderMode = true
                item.isEnabled = false
                binding.buttonAdd.visibility = View.GONE
                binding.accountListReorderApply.visibility = View.VISIBLE
                binding.accountListReorderApply.setOnClickListener { reorderAccount(true) }
                mOptionsMenu?.findItem(R.id.menu_account_view_mode)?.isEnabled = false
                return true
            }
            R.id.menu_account_list_show_all -> {
                mOptionsMenu?.findItem(R.id.menu_account_list_show_all)?.isVisible = false
                mOptionsMenu?.findItem(R.id.menu_account_list_show_only_open)?.isVisible = true
                // Flips which of the two items is visible, stores the choice, and then restarts
                // the collectors through updateList.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("show_closed_accounts", true)
                    .apply()
                updateList()
                return true
            }
            R.id.menu_account_list_show_only_open -> {
                mOptionsMenu?.findItem(R.id.menu_account_list_show_all)?.isVisible = true
                mOptionsMenu?.findItem(R.id.menu_account_list_show_only_open)?.isVisible = false
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("show_closed_accounts", false)
                    .apply()
                updateList()
                return true
            }
            R.id.menu_account_view_mode -> {
                // The icon type decides the path: a compat animated drawable uses compat
                // callbacks, a platform AnimatedVectorDrawable on API 23+ (where Animatable2
                // exists) uses platform callbacks, and anything else switches immediately. In each
                // path the item's title decides the direction.
                val icon = item.icon
                if (icon is AnimatedVectorDrawableCompat) {
                    // Clears callbacks left from earlier taps, which would otherwise fire at the
                    // end of this run and switch the mode again.
                    icon.clearAnimationCallbacks()
                    icon.start()
                    if (item.title.toString() == getString(R.string.account_group_view_groups)) {
                        // The switch runs only when the animation ends, so the icon finishes
                        // morphing before the menu swaps it for the opposite animation.
                        icon.registerAnimationCallback(
                            object :
                                Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    switchToGroups()
                                }
                            })
                    } else {
                        icon.registerAnimationCallback(
                            object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    switchToAccounts()
                                }
                            })
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Requires that on API 23+ the icon is a platform AnimatedVectorDrawable
                    // whenever it is not the compat type; any other drawable makes this cast
                    // throw.
                    val mAnimatedVector = icon as AnimatedVectorDrawable
                    mAnimatedVector.start()
                    if (item.title.toString() == getString(R.string.account_group_view_groups)) {
                        mAnimatedVector.registerAnimationCallback(object :
                            Animatable2.AnimationCallback() {
                            override fun onAnimationEnd(drawable: Drawable) {
                                switchToGroups()
                            }
                        })
                    } else {
                        mAnimatedVector.registerAnimationCallback(
                            object : Animatable2.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable) {
                                    switchToAccounts()
                                }
                            })
                    }
                } else {
                    // Below API 23 with a non-compat icon there is no callback to wait for, so the
                    // switch happens at once.
                    if (item.title.toString() == getString(R.string.account_group_view_groups)) {
                        switchToGroups()
                    } else {
                        switchToAccounts()
                    }
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the fragment does not hold the destroyed view.
        _binding = null
    }

    private fun updateList() {
        // Returns without starting collectors when the fragment has no context.
        if (context == null) return
        // Each call replaces the two collectors on the view's lifecycleScope. They keep pushing
        // every database change into the adapters until the next call or until the view ends.
        mAccountsJob?.cancel()
        mGroupsJob?.cancel()
        mAccountsJob = viewLifecycleOwner.lifecycleScope.launch {
            // Each emission is copied into a MutableList, which goes through
            // PreferencesHelper.reorderAccountList before it reaches the adapter.
            mDatabase.accountDao.getAllWithCurrency()
                .map { it.toMutableList() }
                .collect { accounts ->
                    PreferencesHelper.reorderAccountList(accounts, context)
                    mAdapter?.setItems(accounts)
                }
        }
        mGroupsJob = viewLifecycleOwner.lifecycleScope.launch {
            // Read once for each updateList call, so a change to this setting takes effect only
            // after the next call.
            val preserveDecimals = PreferencesHelper.getPreserveDecimals(requireContext())
            // combine emits again whenever groups, currencies or rates change. Each currency is
            // paired with the first rate whose parentCurrencyId equals its id, or with null: for
            // currencies A and B and one rate whose parent is A, A gets that rate and B gets null.
            combine(
                mDatabase.accountDao.getGroupsWithDetails(),
                mDatabase.currencyDao.observeAll(),
                mDatabase.currencyRateDao.latestRates()
            ) { groups, currencies, rates ->
                groups to currencies.map { currency ->
                    currency.preserveDecimals = preserveDecimals
                    val currencyWithRate = CurrencyWithRate()
                    currencyWithRate.currency = currency
                    currencyWithRate.rate = rates.firstOrNull { it.parentCurrencyId == currency.id }
                    currencyWithRate
                }
            }.collect {
                mGroupsAdapter?.setItems(it.first, it.second)
                // The empty-groups placeholder appears only in group mode when no groups came
                // back; in accounts mode it stays hidden.
                binding.noAccountGroups.visibility = if (mViewGroups && it.first.isEmpty()) {
                    View.VISIBLE
                } else View.GONE
            }
        }
    }

    /**
     * Persists the mode, installs a sticky-header layout over the groups adapter, and sets the
     * placeholder from the adapter's current itemCount, since the collector updates it only on the
     * next emission.
     */
    private fun switchToGroups() {
        mViewGroups = true
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("view_groups_of_accounts", mViewGroups)
            .apply()
        val layoutManager = StickyLayoutManager(context, mGroupsAdapter)
        layoutManager.elevateHeaders(true)
        binding.accountRecyclerView.layoutManager = layoutManager
        binding.accountRecyclerView.adapter = mGroupsAdapter
        binding.noAccountGroups.visibility =
            if (mGroupsAdapter?.itemCount == 0) View.VISIBLE else View.GONE
        switchOptionsToGroups()
    }

    /**
     * In group mode, reordering and the show-only-open filter are disabled, and the add item is
     * relabelled to create a group.
     */
    private fun switchOptionsToGroups() {
        mOptionsMenu?.findItem(R.id.menu_account_list_add)
            ?.setTitle(R.string.account_group_create_title)
        mOptionsMenu?.findItem(R.id.menu_account_list_reorder)?.isEnabled = false
        mOptionsMenu?.findItem(R.id.menu_account_list_show_only_open)?.isEnabled = false
        mOptionsMenu?.findItem(R.id.menu_account_view_mode)?.apply {
            // The icon and title now point back to accounts, so the next tap on this item animates
            // in the other direction and takes the switchToAccounts branch.
            setIcon(R.drawable.ic_anim_list_folder)
            setTitle(R.string.account_group_view_accounts)
        }
    }

    /**
     * Persists the mode, restores a plain linear layout over the flat adapter, and always hides
     * the group placeholder.
     */
    private fun switchToAccounts() {
        mViewGroups = false
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("view_groups_of_accounts", mViewGroups)
            .apply()
        binding.accountRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.accountRecyclerView.adapter = mAdapter
        binding.noAccountGroups.visibility = View.GONE
        switchOptionsToAccounts()
    }

    /**
     * Undoes switchOptionsToGroups: the add item creates accounts again, reordering and the filter
     * are re-enabled, and the view-mode item offers groups.
     */
    private fun switchOptionsToAccounts() {
        mOptionsMenu?.findItem(R.id.menu_account_list_add)
            ?.setTitle(R.string.account_edit_create_account)
        mOptionsMenu?.findItem(R.id.menu_account_list_reorder)?.isEnabled = true
        mOptionsMenu?.findItem(R.id.menu_account_list_show_only_open)?.isEnabled = true
        mOptionsMenu?.findItem(R.id.menu_account_view_mode)?.apply {
            setIcon(R.drawable.ic_anim_folder_list)
            setTitle(R.string.account_group_view_groups)
        }
    }

    /**
     * With toSave, stores the adapter's current account ids in their current order, joined by
     * commas under "accounts_order"; three accounts give "id1,id2,id3". In both cases it leaves
     * reorder mode, restores the buttons and restarts updateList, so the list is rebuilt through
     * PreferencesHelper.reorderAccountList.
     */
    private fun reorderAccount(toSave: Boolean) {
        // Re-enables the view-mode toggle that was disabled when reorder mode started.
        mOptionsMenu?.findItem(R.id.menu_account_view_mode)?.isEnabled = true
        if (toSave) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(
                    "accounts_order",
                    mAdapter!!.mAccounts.joinToString(",") { it.account.id.asString() }
                ).apply()
        }
        mAdapter?.reorderMode = false
        mOptionsMenu?.findItem(R.id.menu_account_list_reorder)?.isEnabled = true
        binding.accountListReorderApply.setOnClickListener(null)
        binding.accountListReorderApply.visibility = View.GONE
        binding.buttonAdd.visibility = View.VISIBLE
        updateList()
    }

    override fun onBackPressed(): Boolean {
        // The apply button is visible only in reorder mode, so its visibility serves as the
        // reorder flag. Back leaves reorder mode without saving and returns false; otherwise it
        // returns true.
        if (binding.accountListReorderApply.visibility == View.VISIBLE) {
            reorderAccount(false)
            return false
        }
        return true
    }

    /**
     * Records this account as the last used one before opening its details.
     */
    private fun accountClick(account: AccountWithCurrency) {
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
            .putUUID("last_used_account_id", account.account.id).apply()
        requireContext().startActivity(
            AccountDetailsActivity.newIntent(
                requireContext(),
                account.account.id
            )
        )
    }

    /**
     * Each call creates a new bottom sheet, which routes edit and delete back to this fragment.
     */
    private fun callAccountMenu(account: AccountWithCurrency) {
        val manager = requireActivity().supportFragmentManager
        val editMenu = AccountMenuBottomSheetFragment.newInstance(account)
        editMenu.onEditAccount = { editAccount(it) }
        editMenu.onDeleteAccount = { deleteAccount(it) }
        editMenu.show(manager, editMenu.tag)
    }

    private fun editAccount(account: Account) {
        startActivity(AccountEditActivity.newIntent(requireContext(), account.id))
    }

    /**
     * Shows a cancelable confirmation dialog; all the work runs only when the user taps the
     * positive button.
     */
    private fun deleteAccount(account: Account) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.account_delete_title)
            .setPositiveButton(R.string.account_delete_button_yes) { _, _ ->
                val toUpdateBalances = mDatabase.accountDao.getRelatedAccounts(account.id)
                mDatabase.accountDao.remove(account)
                // Announces the removal through eventBus, passing the removed account along with
                // "Account".
                eventBus.publish(
                    EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                    DataChangeNotification("Account", account)
                )
                // Recalculate balances of the accounts linked to the removed one
                if (toUpdateBalances.map {
                        mDatabase.accountDao.get(it)?.let { account ->
                            account.balance = mDatabase.accountDao
                                .getBalance(account.id)
                            mDatabase.accountDao.update(account)
                            account
                        }
                    }.filterNotNull().isNotEmpty()) {
                    DatabaseMaintenanceWorker.runManually(requireContext())
                }
                // Runs after every confirmed delete, whether or not any balances changed.
                PreferencesHelper.resetDashboard(lifecycleActivity)
                WidgetHelper.updateAllWidgets(lifecycleActivity)
            }
            .setNegativeButton(R.string.dialog_cancel, null).setCancelable(true)
            .setMessage(String.format(getString(R.string.account_delete_message), account.name))
            .show()
    }
}
