/*
 * Pages transactions from the database into a list, using a transfer layout for items linked to
 * another transaction and a plain layout otherwise. Binding an item queries the DAOs for the
 * currency, account name and balance flag, receiver, category and project it refers to. It caches
 * each result in an id-keyed table that later rows reuse, then passes the tables to the holder
 * with location, image, split and selection flags. The selection tracker is optional and set later
 * through setTracker; the Pager is built from the data source factory.
 */
package ru.sylevex.moneywallet.recyclerView

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.DataSource
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingDataAdapter
import androidx.preference.PreferenceManager
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Dictionary
import java.util.Hashtable
import java.util.UUID
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.databinding.ListItemTransactionBinding
import ru.sylevex.moneywallet.databinding.ListItemTransactionTransferBinding
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.createSelectionKey
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction

class TransactionAdapter(
    private val context: Context,
    private val mDatabase: MoneyWalletDatabase,
    factory: DataSource.Factory<Int, Transaction>,
    private val clickListener: ((UUID) -> Unit)?,
    private val longClickListener: ((UUID, Int) -> Unit)?) : PagingDataAdapter<Transaction, RecyclerView.ViewHolder>(
  object : DiffUtil.ItemCallback<Transaction>() {
  /**
   * Identity is the id alone; content changes are then detected with Transaction's equals.
   */
  override fun areItemsTheSame(oldItem: Transaction, newItem:Transaction):Boolean = oldItem.id == newItem.id
  override fun areContentsTheSame(oldItem:Transaction, newItem:Transaction):Boolean = oldItem == newItem
})
{
  // The init block below runs after this null initializer, so the getter never throws once
  // construction has finished.
  private var _transactionsPager: Pager<Int, Transaction>? = null
  val transactionsPager: Pager<Int, Transaction>
  get() = _transactionsPager!!
  private var tracker: SelectionTracker<String>? = null
  private val mTransactionsDao = mDatabase.transactionDao
  // Entries are only added, never removed, so each cached id is queried once per adapter.
  private val mCurrencies :Dictionary<UUID, Currency> = Hashtable()
  // These preferences are read once at construction; a changed setting is seen only by a new
  // adapter.
  private val preserveDecimals = PreferencesHelper.getPreserveDecimals(context)
  private val dateFormat = PreferencesHelper.getTransactionDateFormat(context)
  private val mAccounts :Dictionary<UUID, String> = Hashtable()
  // Maps each account id to its isConsiderBalance flag.
  private val mAccounts1 :Dictionary<UUID, Boolean> = Hashtable()
  private val mReceivers :Dictionary<UUID, String> = Hashtable()
  private val mCategories :Dictionary<UUID, String> = Hashtable()
  private val mProjects :Dictionary<UUID, String> = Hashtable()
  private val showTime = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_transaction_time", false)

    init
    {
        this.setDataSourceFactory(factory)
    }
  fun setTracker(tracker: SelectionTracker<String>?)
  {
    this.tracker = tracker
  }

  private fun processCurrencyForAccount(accountId: UUID, db: MoneyWalletDatabase)
  {
    if (mCurrencies[accountId] == null)
    {
      val currency = db.currencyDao.getForAccount(accountId)
      // The cached currency object is changed to carry the preserve-decimals setting before it is
      // stored.
      currency.preserveDecimals = preserveDecimals
      mCurrencies.put(accountId, currency)
    }
  }
  private fun processAccount(accountId: UUID, db: MoneyWalletDatabase)
  {
    if (mAccounts[accountId] == null)
    {
        val name = db.accountDao.get(accountId)?.name
        // A missing account still gets a cache entry, e.g. "[Deleted " plus the id and "]", so it
        // is not queried again.
        mAccounts.put(accountId, name ?: "[Deleted $accountId]")
    }
    if (mAccounts1[accountId] == null)
    {
        val isConsiderBalance = db.accountDao.get(accountId)?.isConsiderBalance
        // A missing account defaults to true for the balance flag.
        mAccounts1.put(accountId, isConsiderBalance ?: true)
    }
  }
  private fun processReceiver(receiverId: UUID, db: MoneyWalletDatabase)
  {
    if (mReceivers[receiverId] == null)
    {
        val name = db.receiverDao.get(receiverId)?.name
        // A null name is not cached, so a missing receiver is queried again on every bind; the
        // category and project lookups below behave the same.
        if (name != null) mReceivers.put(receiverId, name)
    }
  }
  private fun processCategory(categoryId: UUID, db: MoneyWalletDatabase)
  {
    if (mCategories[categoryId] == null)
    {
        val fullName = db.categoryDao.get(categoryId)?.fullName
        if (fullName != null) mCategories.put(categoryId, fullName)
    }
  }
  private fun processProject(projectId: UUID, db: MoneyWalletDatabase)
  {
    if (mProjects[projectId] == null)
    {
        val fullName = db.projectDao.get(projectId)?.fullName
        if (fullName != null) mProjects.put(projectId, fullName)
    }
  }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
  {
    // With placeholders enabled, the item can be null while its page loads, and then nothing is
    // bound.
    val transaction = getItem(position) ?: return
    var otherTransaction: Transaction?
    val hasLocation = mTransactionsDao.hasLocation(transaction.id)
    val hasImages = mTransactionsDao.hasImages(transaction.id)
    val hasSplits: Boolean
    processCurrencyForAccount(transaction.accountId, mDatabase)
    processAccount(transaction.accountId, mDatabase)
    // A transfer never has splits, and its receiver and category are not loaded; only the other
    // side's currency, account and project are.
    if (transaction.otherTransactionId != null)
    {
      otherTransaction = mTransactionsDao.get(transaction.otherTransactionId!!)
      // The other side is null when it has been deleted, and then only this side's data is cached.
      if (otherTransaction != null) // null if deleted
      {
        processCurrencyForAccount(otherTransaction.accountId, mDatabase)
        processAccount(otherTransaction.accountId, mDatabase)
        if (otherTransaction.projectId != null)
            processProject(otherTransaction.projectId!!, mDatabase)
      }
      hasSplits = false
    }
    else
    {
        otherTransaction = null
        if (transaction.receiverId != null)
            processReceiver(transaction.receiverId!!, mDatabase)
        // Only a transaction without a category is checked for splits.
        if (transaction.categoryId == null)
            hasSplits = mTransactionsDao.hasSplits(transaction.id)
        else
        {
            hasSplits = false
            processCategory(transaction.categoryId!!, mDatabase)
        }
    }
    if (transaction.projectId != null)
        processProject(transaction.projectId!!, mDatabase)
    val isSelected : Boolean
    if (holder is TransactionHolder)
    {
        // The selection key combines position and id, so it has to match the keys the tracker was
        // built with.
        isSelected = tracker?.isSelected(createSelectionKey(position, transaction.id)) == true
      holder.bind(
          transaction,
          mCurrencies,
          mAccounts,
          mAccounts1,
          mReceivers,
          mCategories,
          mProjects,
          hasSplits,
          hasLocation,
          hasImages,
          isSelected)
    }
    else
    {
        isSelected = tracker?.isSelected(createSelectionKey(position, transaction.id)) == true
      (holder as TransferHolder).bind(
          transaction,
          otherTransaction,
          mDatabase,
          mCurrencies,
          mAccounts,
          mAccounts1,
          mProjects,
          hasLocation,
          hasImages,
          isSelected)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
  {
    val inflater = LayoutInflater.from(context)
    // view type 1 is a transfer
    return if (viewType == 1)
      TransferHolder(
          ListItemTransactionTransferBinding.inflate(inflater, parent, false),
          dateFormat,
          showTime,
          clickListener,
          longClickListener)
    else
      TransactionHolder(
          ListItemTransactionBinding.inflate(inflater, parent, false),
          dateFormat,
          showTime,
          clickListener,
          longClickListener)
  }

  override fun getItemViewType(position: Int): Int {
    val transaction = getItem(position)
    // A null placeholder has type 0 and gets the plain holder.
    return if (transaction?.otherTransactionId != null) 1 else 0
  }
  fun setDataSourceFactory(factory: DataSource.Factory<Int, Transaction>)
  {
    // Pages of 25 are loaded, with a prefetch distance of 50, placeholders enabled and a first
    // load of 50.
    val config = PagingConfig(25, 50, true, 50)
    // Calling this again replaces the pager, and transactionsPager then returns the new one.
    _transactionsPager = Pager(config, null, factory.asPagingSourceFactory())
  }
}
