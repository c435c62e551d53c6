/*
 * Shows one account's transactions in a paged RecyclerView. Rows with a counterpart transaction
 * use a transfer layout and all other rows a regular one, and every row shows a running balance.
 * The init block builds a Pager from the account's query, narrowed by search text and filter mode,
 * plus a mediator that clears or recomputes the balance cache on refresh and prepend. The caller
 * collects that pager and passes each PagingData to setPagedList, calling waitForList beforehand
 * when the first rows must be redrawn and loaded once the data is shown. Each bind caches related
 * currencies, accounts, receivers, categories and projects, then asks getBalance to extend
 * mBalanceList, a position-indexed cache whose row 0 holds the current account balance.
 */
package ru.sylevex.moneywallet.accounts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.preference.PreferenceManager
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Dictionary
import java.util.Hashtable
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.ListItemTransactionBinding
import ru.sylevex.moneywallet.databinding.ListItemTransactionTransferBinding
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

@OptIn(ExperimentalPagingApi::class)
class TransactionAdapter(
    context: Context,
    private val database: MoneyWalletDatabase,
    searchText: String?,
    filter: TransactionFilterModeEnum,
    private val clickListener: (id: UUID) -> Unit,
    private val longClickListener: (UUID, Int) -> Unit,
    private var account: Account,
) : PagingDataAdapter<Transaction, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<Transaction>() {
        /**
         * Rows count as the same transaction when their ids match, so an edited transaction keeps
         * its row and is only rebound when its content differs.
         */
        override fun areItemsTheSame(oldUser: Transaction, newUser: Transaction): Boolean {
            return oldUser.id == newUser.id
        }

        override fun areContentsTheSame(oldUser: Transaction, newUser: Transaction): Boolean {
            //you can return false if you want to force item to be refreshed
            return oldUser == newUser
        }
    }
) {
    private val mCurrencies: Dictionary<UUID, Currency> = Hashtable()
    // Account per id, with a placeholder for deleted accounts; building that placeholder needs the
    // currency for the same id to be cached first.
    private val mAccounts: Dictionary<UUID, Account> = Hashtable()
    // Hashtable rejects null values, so the name caches store only names that were found, and a
    // missing name is queried again on every bind.
    private val mReceivers: Dictionary<UUID, String> = Hashtable()
    private val mCategories: Dictionary<UUID, String> = Hashtable()
    private val mProjects: Dictionary<UUID, String> = Hashtable()
    // Entry i holds row i's id and amount and the balance shown for it, so entry i+1 normally gets
    // entry i's balance minus entry i's amount. Example: balance 100 and amount 30 at row 0 give
    // 70 at row 1; amount -20 there gives 90 at row 2.
    private val mBalanceList: MutableList<BalanceItem> = mutableListOf()
    // True during the first fill of the cache; once false, a row appearing at the end of the cache
    // is treated as a newly added transaction.
    private var mNewList = true

    private var tracker: SelectionTracker<String>? = null
    private val contextWeakReference: WeakReference<Context> = WeakReference(context)
    private val preserveDecimals: Boolean
    private val showTime: Boolean
    private val dateFormat: String
    private val mTransactionsDao = database.transactionDao
    // Set by setPagedList when the submitted data was announced through waitForList; loaded then
    // redraws the first firstItemsToUpdate rows and clears it.
    private var _refresh = false
    // While true, getBalance returns null, so nothing is cached against a list that is about to be
    // replaced.
    private var waitingForData = false
    private var firstItemsToUpdate = 0

    // Either flag hides balances, because the row above in a searched or filtered list need not be
    // the adjacent transaction and the subtraction chain would not hold.
    private val hasSearch: Boolean
    private val hasFilter: Boolean

    // Placeholders are enabled, so getItem can return null for rows not yet loaded; the balance
    // code turns those into empty entries or stops extending the cache at them.
    private val mPagingConfig = PagingConfig(
        pageSize = 25,
        prefetchDistance = 50,
        enablePlaceholders = true,
        initialLoadSize = 50
    )
    private val _transactionsPager: Pager<Int, Transaction>

    // Collected by the caller, which hands each PagingData to setPagedList.
    val transactionsPager: Pager<Int, Transaction>
        get() = _transactionsPager

    fun setTracker(tracker: SelectionTracker<String>?) {
        this.tracker = tracker
    }

    suspend fun setPagedList(pagingData: PagingData<Transaction>) {
        // Refresh is armed only if waitForList was called since the last submission with a
        // non-negative count; the waiting flag is cleared before submitting so balances are
        // computed for the new data.
        _refresh = waitingForData && firstItemsToUpdate >= 0
        waitingForData = false
        submitData(pagingData)
    }

    fun loaded() {
        if (_refresh) {
            // Redraws rows 0 onward, firstItemsToUpdate of them, so their balances are taken again
            // against the data now shown.
            notifyItemRangeChanged(0, firstItemsToUpdate)
        }
        _refresh = false
    }

    // Call before the next setPagedList; until then getBalance returns null for every row.
    fun waitForList(firstItemsToUpdate: Int) {
        waitingForData = true
        this.firstItemsToUpdate = firstItemsToUpdate
    }

    // Drops every cached balance and asks the paging library to reload, which also runs the
    // mediator's REFRESH branch.
    fun clearBalance() {
        mBalanceList.clear()
        this.refresh()
    }

    // Returns the balance for position, extending or correcting mBalanceList as rows are bound in
    // any order. Null means balances are hidden; zero means a row needed to derive it is still a
    // placeholder.
    private fun getBalance(db: MoneyWalletDatabase, position: Int, id: UUID): BigDecimal? {
        if (hasSearch || hasFilter || waitingForData) {
            mNewList = false
            return null
        }


        // The top row always takes the account's current balance from the database; a different id
        // at the top means a transaction appeared above, so a new entry is inserted at index 0 and
        // the older entries shift down with their rows.
        if (position == 0) {
            val transaction = getItem(position)
            if (transaction != null) {
                val balance = db.accountDao.getBalance(account.id)
                if (mBalanceList.size > 0) {
                    if (mBalanceList[0].id !=
                        transaction.id
                    ) {
                        mBalanceList.add(
                            0,
                            BalanceItem(
                                transaction.id,
                                balance,
                                transaction.amount
                            )
                        )
                    } else if (mBalanceList[0].amount.compareTo(
                            transaction.amount
                        ) != 0
                    ) {
                        updateAmount(position, transaction.amount)
                    }
                } else {
                    mBalanceList.add(
                        0, BalanceItem(
                            transaction.id, balance,
                            transaction.amount
                        )
                    )
                }
            } else {
                // A placeholder at the top still gets an entry so that later indexes stay aligned
                // with positions.
                mBalanceList.add(0, BalanceItem())
            }
        } else if (position == itemCount - 1) {
            insertToBottom(position)
        } else if (position < itemCount - 1) {
            // During the first fill, binding the row just past the cache appends it through
            // insertToBottom.
            if (position == mBalanceList.size && mNewList) {
                insertToBottom(position)
            } else if (position >= mBalanceList.size) {
                if (mBalanceList.isEmpty()) {
                    val firstItem = getItem(0) ?: return BigDecimal.ZERO
                    // insert current balance if balance_item list is empty
                    mBalanceList.add(
                        0,
                        BalanceItem(
                            firstItem.id,
                            db.accountDao.getBalance(account.id), firstItem.amount
                        )
                    )
                }
                var i = mBalanceList.size - 1
                // increase balance_item balance list to smallest difference from current position
                while (i < position) {
                    // Growth stops and zero is shown at the first placeholder in between; the
                    // entries added so far are kept.
                    val item = getItem(i + 1) ?: return BigDecimal.ZERO
                    val last = mBalanceList[i]
                    mBalanceList.add(
                        i + 1,
                        BalanceItem(
                            item.id,
                            last.balance!!.subtract(last.amount),
                            item.amount
                        )
                    )
                    i++
                }
            } else {
                // The row is already cached; a different id at this index means the list order
                // changed under the cache.
                val newItem = getItem(position)
                val oldItem = mBalanceList[position]
                if (newItem != null) {
                    if (newItem.id != oldItem.id) {
                        // If the transaction is cached at another index, it is moved here and
                        // balances are recomputed from the lower of the two indexes to one past
                        // the higher. The chain starts from the entry above, or from the account
                        // balance at row 0, which is loaded and stored on the account if missing.
                        val size = mBalanceList.size
                        for (i in 0 until size) {
                            val itemFromList = mBalanceList[i]
                            if (itemFromList.id == id) {
                                if (i != position) {
                                    mBalanceList.removeAt(i)
                                    mBalanceList.add(position, itemFromList)
                                    val topIndex: Int =
                                        (max(i, position) + 1).coerceAtMost(mBalanceList.size - 1)
                                    val bottomIndex: Int = min(i, position)
                                    var balance = if (bottomIndex > 0)
                                        mBalanceList[bottomIndex - 1].balance!!
                                            .subtract(mBalanceList[bottomIndex - 1].amount) else account.balance
                                        ?: database.accountDao.getBalance(account.id).also {
                                            account.balance = it
                                        }
                                    for (ii in bottomIndex..topIndex) {
                                        val item = mBalanceList[ii]
                                        item.balance = balance
                                        balance = balance!!.subtract(item.amount)
                                    }
                                    // The redraw is posted to the main looper with a short delay,
                                    // so no change notification is issued while RecyclerView is
                                    // binding this row.
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        { notifyItemRangeChanged(bottomIndex, topIndex - bottomIndex) },
                                        100
                                    )
                                }
                                // The moved entry's balance was already updated by the loop above.
                                return itemFromList.balance
                            }
                        }
                        // An id cached nowhere is a new transaction: it takes the old entry's
                        // balance, and its amount is added to that balance and to every entry
                        // above. Example: old balance 50 at position 2 and amount 10 give 60 there
                        // and raise rows 0 and 1 by 10.
                        mBalanceList.add(
                            position, BalanceItem(
                                newItem.id, oldItem.balance,
                                newItem.amount
                            )
                        )
                        var p = position
                        while (p >= 0) {
                            var cur = mBalanceList[p]
                            cur.balance = cur.balance!!.add(newItem.amount)
                            p--
                        }
                        Handler(Looper.getMainLooper()).postDelayed(
                            { notifyItemRangeChanged(0, position + 1) }, 100
                        )
                    } else if (oldItem.amount.compareTo(
                            newItem.amount
                        ) != 0
                    ) {
                        updateAmount(position, newItem.amount)
                    }
                }
            }
        }

        // Once every row is cached, the first fill is over.
        if (mBalanceList.size == itemCount)
            mNewList = false
        // A row that could not be cached shows zero.
        return if (position < mBalanceList.size) mBalanceList[position].balance else BigDecimal.ZERO
    }

    // Appends cache entries for a row at or past the end of mBalanceList; an index already cached
    // is only compared by id and amount.
    private fun insertToBottom(position: Int) {
        if (position >= mBalanceList.size) {
            val item = getItem(position)
            // The first row starts from the balance stored on the account, which may still be
            // null.
            if (position == 0) {
                if (item != null) {
                    mBalanceList.add(
                        BalanceItem(
                            item.id,
                            account.balance, item.amount
                        )
                    )
                } else {
                    mBalanceList.add(BalanceItem())
                }
            } else if (position > mBalanceList.size) {
                while (position >= mBalanceList.size) {
                    val next = getItem(mBalanceList.size) ?: break
                    var maxValue = mBalanceList.lastOrNull()

                    if (maxValue == null) {
                        // A zero amount makes the first entry's balance the account balance itself.
                        maxValue = BalanceItem(
                            balance = account.balance ?: BigDecimal.ZERO,
                            amount = BigDecimal.ZERO
                        )
                    }

                    mBalanceList.add(
                        BalanceItem(
                            next.id,
                            maxValue.balance!!.subtract(maxValue.amount), next.amount
                        )
                    )
                }
            } else {
                // Exactly at the end: the new entry is derived from the previous one, b.
                var i = position - 1
                val b = mBalanceList[i]
                // A placeholder, or a row whose id equals the previous entry, gets an empty entry
                // with zero balance so indexes stay aligned.
                if (item == null || item.id == b.id) {
                    mBalanceList.add(BalanceItem())
                } else {
                    if (position > mBalanceList.size) {
                        mBalanceList.add(BalanceItem())
                    } else {
                        // During the first fill the balance is b's balance minus b's amount.
                        if (mNewList) {
                            mBalanceList.add(
                                BalanceItem(
                                    item.id,
                                    b.balance!!.subtract(b.amount), item.amount
                                )
                            )
                        } else {
                            // After the first fill, a row appearing at the end is taken as new:
                            // its entry starts at its own amount, that amount is added to every
                            // entry above, and rows 0 through position are redrawn after a delay.
                            mBalanceList.add(BalanceItem(item.id, item.amount, item.amount))

                            while (i >= 0) {
                                var cur = mBalanceList[i]
                                cur.balance = cur.balance!!.add(item.amount)
                                i--
                            }
                            Handler(Looper.getMainLooper()).postDelayed(
                                { notifyItemRangeChanged(0, position + 1) }, 100
                            )
                        }
                    }
                }
            }
        } else {
            val newItem = getItem(position)
            if (newItem != null) {
                val oldItem = mBalanceList[position]
                if (oldItem.id == newItem.id && oldItem.amount.compareTo(
                        newItem.amount
                    ) != 0
                ) {
                    updateAmount(position, newItem.amount)
                }
            }
        }
    }

    private fun updateAmount(position: Int, newAmount: BigDecimal) {
    }

    // Removes the deleted transaction's entry and subtracts its amount from every entry above it,
    // while entries below keep their values. Example: deleting amount 20 at index 3 lowers entries
    // 0 to 2 by 20. Returns the removed index, or -1 if it was not cached; no redraw is requested
    // here.
    fun itemDeleted(transaction: Transaction): Int {
        // remove item and return position
        val size = mBalanceList.size
        for (i in 0 until size) {
            val balance_item = mBalanceList[i]
            if (balance_item.id == transaction.id) {
                mBalanceList.removeAt(i)
                // adjust balance_item list on top
                var j = i - 1
                while (j >= 0) {
                    var cur = mBalanceList[j]
                    cur.balance = cur.balance!!.subtract(transaction.amount)
                    j--
                }
                return i
            }
        }
        return -1
    }

    // Replaces the account whose stored balance seeds the cache; entries already cached are not
    // recomputed.
    fun setAccount(value: Account) {
        account = value
    }

    // The defaults form an empty entry with an empty id, zero balance and zero amount, used for
    // placeholder rows.
    private class BalanceItem(
        var id: UUID = emptyGuid(),
        var balance: BigDecimal? = BigDecimal.ZERO, var amount: BigDecimal = BigDecimal.ZERO
    )

    // The currency's preserveDecimals flag is set from preferences before caching, so every holder
    // formats amounts with the same setting.
    private fun processCurrencyForAccount(accountId: UUID, db: MoneyWalletDatabase) {
        if (mCurrencies[accountId] == null) {
            val currency = db.currencyDao.getForAccount(accountId)
            currency.preserveDecimals = preserveDecimals
            mCurrencies.put(accountId, currency)
        }
    }

    // A deleted account is shown as a Cash placeholder named after its id; the currency for that
    // id must already be cached or the !! lookup throws, which is why the bind calls
    // processCurrencyForAccount first.
    private fun processAccount(accountId: UUID, db: MoneyWalletDatabase) {
        if (mAccounts[accountId] == null) {
            val account = db.accountDao.get(accountId) ?: Account(
                "[Deleted $accountId]", AccountType.Cash, mCurrencies[accountId]!!
            )
            mAccounts.put(accountId, account)
        }
    }

    private fun processReceiver(receiverId: UUID, db: MoneyWalletDatabase) {
        if (mReceivers[receiverId] == null) {
            val receiver = db.receiverDao.get(receiverId)?.name
            if (receiver != null)
                mReceivers.put(receiverId, receiver)
        }
    }

    private fun processCategory(categoryId: UUID, db: MoneyWalletDatabase) {
        if (mCategories[categoryId] == null) {
            val category = db.categoryDao.get(categoryId)?.fullName
            if (category != null) {
                mCategories.put(categoryId, category)
            }
        }
    }

    private fun processProject(projectId: UUID, db: MoneyWalletDatabase) {
        if (mProjects[projectId] == null) {
            val project = db.projectDao.get(projectId)?.fullName
            if (project != null) {
                mProjects.put(projectId, project)
            }
        }
    }

    // Placeholder rows, and binds after the context has been collected, leave the holder
    // untouched.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var receiverId: UUID?
        var categoryId: UUID?
        var projectId: UUID?
        var balance: BigDecimal?
        var otherTransaction: Transaction? = null
        val has_split: Boolean
        val item = getItem(position) ?: return
        if (contextWeakReference.get() == null) {
            return
        }
        // These flags are read from the DAO again on every bind.
        val hasLocation = mTransactionsDao.hasLocation(item.id)

        val hasImages = mTransactionsDao.hasImages(item.id)

        processCurrencyForAccount(item.accountId, database)
        processAccount(item.accountId, database)

        // A transfer: the counterpart is loaded so its account and currency can be shown. Its
        // project is used unless the row has its own, which is checked below and overrides it.
        if (item.otherTransactionId != null) {
            otherTransaction = mTransactionsDao.get(item.otherTransactionId!!)
            has_split = false
            if (otherTransaction != null) {
                processCurrencyForAccount(otherTransaction.accountId, database)
                processAccount(otherTransaction.accountId, database)
                if (otherTransaction.projectId != null) {
                    projectId = otherTransaction.projectId
                    processProject(projectId!!, database)
                }
            }
        } else {
            if (item.receiverId != null) {
                receiverId = item.receiverId
                processReceiver(receiverId!!, database)
            }
            // Only transactions without a category are checked for splits.
            if (item.categoryId == null) {
                has_split = mTransactionsDao.hasSplits(item.id)
            } else {
                categoryId = item.categoryId
                processCategory(categoryId!!, database)
                has_split = false
            }
        }
        if (item.projectId != null) {
            projectId = item.projectId
            processProject(projectId!!, database)
        }
        // Copied to a local so that the null check and isSelected use the same tracker.
        val currentTracker = tracker
        if (holder is TransactionHolder) {
            // The balance is computed only when a row is bound, so mBalanceList grows in the order
            // rows are bound.
            balance = getBalance(database, position, item.id)

            // The selection key is the position and the transaction id joined by a space.
            val isActivated = currentTracker != null && currentTracker.isSelected(
                (position.toString() + " " + item.id)
            )
            holder.bind(
                item, balance, mCurrencies,
                mReceivers, mCategories, mProjects,
                has_split, hasLocation, hasImages, isActivated
            )
        } else {
            val transferHolder = holder as TransferHolder
            balance = getBalance(database, position, item.id)
            val isActivated = currentTracker != null && currentTracker.isSelected(
                (position.toString() + " " + item.id)
            )
            transferHolder.bind(
                item,
                otherTransaction,
                balance,
                database, mCurrencies,
                mAccounts, mProjects,
                hasLocation, hasImages, isActivated
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(contextWeakReference.get())
        val holder: RecyclerView.ViewHolder
        // View type 1 builds a transfer row and any other value a regular row, matching
        // getItemViewType.
        holder = if (viewType == 1) {
            val binding = ListItemTransactionTransferBinding.inflate(inflater, parent, false)
            TransferHolder(
                binding, dateFormat, showTime, clickListener,
                longClickListener
            )
        } else {
            val binding = ListItemTransactionBinding.inflate(inflater, parent, false)
            TransactionHolder(
                binding, dateFormat, showTime, clickListener,
                longClickListener
            )
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholders have no item and get the regular view type.
        return if (getItem(position)?.otherTransactionId != null) 1 else 0
    }

    init {
        // Display preferences are read once, so later changes apply only to a new adapter.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
            context
        )
        preserveDecimals = PreferencesHelper.getPreserveDecimals(context)
        showTime = sharedPreferences.getBoolean("show_transaction_time", false)
        dateFormat = PreferencesHelper.getTransactionDateFormat(sharedPreferences)

        // Search and filter are fixed for this adapter's lifetime, and a blank search counts as
        // none.
        hasSearch = !searchText.isNullOrBlank()
        hasFilter = (filter != TransactionFilterModeEnum.None)

        val pagingSourceFactory =
            mTransactionsDao.getForAccount(account.id, searchText ?: "", filter).asPagingSourceFactory()
        // The mediator fetches nothing remote; it only keeps the balance cache in step with paging
        // events.
        val remoteMediator = object : RemoteMediator<Int, Transaction>() {
            override suspend fun load(
                loadType: LoadType,
                state: PagingState<Int, Transaction>
            ): MediatorResult {
                when (loadType) {
                    // A refresh empties the cache so balances are rebuilt from the top as rows are
                    // bound.
                    LoadType.REFRESH -> mBalanceList.clear()
                    LoadType.PREPEND -> {
                        // recalculate cached balances from the top down to the first loaded item
                        val size = mBalanceList.size
                        for (i in 0 until size) {
                            // When the entry matching the first loaded item is found, entries 0
                            // through one past it are recomputed from the account balance, loaded
                            // from the database if the account has none, and those rows are
                            // redrawn after a delay.
                            if (mBalanceList[i].id == state.firstItemOrNull()?.id) {
                                var balance = account.balance
                                if (balance == null) {
                                    balance = database.accountDao.getBalance(account.id)
                                    account.balance = balance
                                }
                                val topIndex = min(i + 1, mBalanceList.size - 1)
                                for (ii in 0..topIndex) {
                                    mBalanceList[ii].balance = balance
                                    balance = balance!!.subtract(mBalanceList[ii].amount)
                                }
                                Handler(Looper.getMainLooper()).postDelayed(
                                    { notifyItemRangeChanged(0, topIndex + 1) }, 100
                                )
                            }
                        }
                    }
                    else -> {}
                }
                // Pagination is reported as finished only when the loaded state holds no items.
                return MediatorResult.Success(state.isEmpty())
            }
        }
        // No initial key is given, so the first load starts at the paging source's default.
        _transactionsPager = Pager(mPagingConfig, null, remoteMediator, pagingSourceFactory)
    }
}
