/*
 * Backs the transaction editor: it loads a regular transaction, a scheduled transaction or a blank
 * record into private fields, shows each field to the UI through LiveData, and writes the edited
 * record back through the DAOs of MoneyWalletDatabase. init must run first, because it fills the
 * fields and posts every LiveData. After that, each setter changes one field, re-posts its text
 * and marks the form as changed. Splits and images are held as a current list plus pending add,
 * edit and delete lists, so saving applies only the differences. save() validates through
 * canSave(), may ask for a converted amount when a transfer crosses currencies, then processSave()
 * writes either a regular transaction with its transfer counterpart, location, tags, splits and
 * images, or a scheduled transaction with its history, publishing change events on the EventBus.
 */
package ru.sylevex.moneywallet.viewModels

import android.app.Application
import android.database.Cursor
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import io.reactivex.rxjava3.core.Single

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.UUID

import javax.inject.Inject

import kotlin.math.min

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.TransactionFragment
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.dialogs.CurrencyTransferDialogFragment
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.AutoFillingFieldsHelper
import ru.sylevex.moneywallet.helpers.MemoTemplatesHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.helpers.asString
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getNextPayDate
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.isEmpty
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.helpers.isNothingToExecute
import ru.sylevex.moneywallet.helpers.removeLineBreaks
import ru.sylevex.moneywallet.helpers.skip
import ru.sylevex.moneywallet.helpers.updateHistory
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Category
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.LocationSourceEnum
import ru.sylevex.moneywallet.models.Project
import ru.sylevex.moneywallet.models.Receiver
import ru.sylevex.moneywallet.models.ScheduleEditHistory
import ru.sylevex.moneywallet.models.ScheduleType
import ru.sylevex.moneywallet.models.ScheduledSplit
import ru.sylevex.moneywallet.models.ScheduledTransaction
import ru.sylevex.moneywallet.models.Split
import ru.sylevex.moneywallet.models.Tag
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.models.TransactionImage
import ru.sylevex.moneywallet.models.TransactionLocation
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair

/**
 * Gets the database and event bus by injection. Every UI update goes through postValue, which
 * LiveData accepts from any thread. DAO calls return their results directly, so they run on
 * whichever thread calls the method.
 */
class TransactionEditViewModel @Inject constructor(application: Application,
                                                   private val mDatabase: MoneyWalletDatabase,
                                                   private val eventBus: EventBus)
    : AndroidViewModel(application) {
    /**
     * True only when an existing record is opened for plain editing: a non-empty id, with none of
     * duplicate, edit-and-execute or schedule set. init derives it, and it controls the location
     * flags and which transaction processSave treats as the old one.
     */
    var isEditMode = false
        private set
    /**
     * Date of the record being edited. updateNextPayDate also uses it as the start date of a
     * schedule.
     */
    private var mDate: Date = Date()
    private var mAccount: Account? = null
    private var mOtherAccount: Account? = null
    /**
     * Signed amount of the main transaction. canSave refuses zero, and getAmount maps null to
     * zero. init replaces it with the loaded or built record's amount.
     */
    private var mAmount: BigDecimal? = BigDecimal.ZERO
    /**
     * Counterpart amount of a transfer. It stays the negation of mAmount until the currency dialog
     * in save supplies a converted value with a different magnitude.
     */
    private var mOtherAmount: BigDecimal? = null
    private var mReceiver: Receiver? = null
    private var mCategory: Category? = null
    private var mProject: Project? = null
    private var mCurrency: Currency? = null
    private var mMemo: String? = null
    private var mNumber: String? = null
    private var mContact:String? = null
    private var mConfirmed: Boolean = false
    /**
     * The stored location row (loaded, or set by hand). mLocation below holds only the latest
     * device fix, which processSave turns into a new row when no stored one exists.
     */
    private var mTransactionLocation: TransactionLocation? = null
    private var mLocation: Location? = null
    /**
     * Set when the user picks a different account. fillDataFromReceiver then no longer replaces
     * the account with the receiver's last one.
     */
    private var mAccountChanged: Boolean = false
    /**
     * Edit-and-execute: a scheduled transaction is loaded, saved as a new regular transaction, and
     * the schedule history is then updated.
     */
    private var mEditAndExecute: Boolean = false
    /**
     * A duplicate is saved as a new record. processSave also skips loading an old transaction for
     * the notification pair.
     */
    private var mIsDuplicate: Boolean = false
    /**
     * Each LiveData below mirrors one private field. Its matching raise method posts it, and a
     * public accessor exposes it read-only.
     */
    private val mEditModeData = MutableLiveData<Boolean>()
    private val mAccountTextData = MutableLiveData<String>()
    private val mReceiverTextData = MutableLiveData<String>()
    private val mCategoryTextData = MutableLiveData<String>()
    private val mProjectTextData = MutableLiveData<String>()
    private val mAmountTextData = MutableLiveData<String?>()
    private val mAccountBalanceTextData = MutableLiveData<String>()
    private val mMemoData = MutableLiveData<String>()
    private val mNumberData = MutableLiveData<String>()
    private val mContactData = MutableLiveData<String>()
    /**
     * The five location flags are derived in init from the default_location_usage preference, edit
     * mode and whether a stored location exists. setTransactionLocation, setManualLocation,
     * setLocation and removeLocation update them.
     */
    private val canTrackLocationData = MutableLiveData<Boolean>()
    private val transactionLocationData = MutableLiveData<Boolean>()
    private val hasLocationData = MutableLiveData<Boolean>()
    private val canChangeLocationData = MutableLiveData<Boolean>()
    private val changeLocationExistingTransactionData = MutableLiveData<Boolean>()
    private val mDateData = MutableLiveData<Date>()
    private val mIsConfirmedData= MutableLiveData<Boolean>()
    /**
     * init resets this to false. raiseChanged sets it to true after any edit that actually changes
     * a value.
     */
    private val mHasChangedData= MutableLiveData<Boolean>()
    private val mSplitsData = MutableLiveData<List<Split>>()
    private val mImagesData = MutableLiveData<List<TransactionImage>>()
    private val tagsData = MutableLiveData<List<String>>()
    /**
     * Split summary texts and flags, filled by raiseSplitsSum from the split total and the
     * transaction amount.
     */
    private val mSplitsSumData = MutableLiveData<String>()
    private val mSplitsExtraData = MutableLiveData<String>()
    private val mSplitsExceededData= MutableLiveData<Boolean>()
    private val mSplitsHasExtraData= MutableLiveData<Boolean>()
    /**
     * Id of the loaded record, or emptyGuid for a new one. init also resets it for duplicates and
     * new schedules, so the save paths insert rather than update.
     */
    private var mTransactionId: UUID = emptyGuid()
    /**
     * Splits shown in the editor. The three lists below are the pending work for save: new splits
     * to insert, existing splits that were edited, and existing splits to delete.
     */
    private var mSplits: MutableList<Split> = ArrayList()
    private val mSplitsToAdd: MutableList<Split> = ArrayList()
    private val mSplitsToEdit: MutableList<Split> = ArrayList()
    private val mSplitsToDelete: MutableList<Split> = ArrayList()
    /**
     * Images shown in the editor, followed by the images to insert and the stored images to
     * delete. saveImages applies both pending lists.
     */
    private var images: MutableList<TransactionImage> = ArrayList()
    private val images2Add: MutableList<TransactionImage> = ArrayList()
    private val images2Delete: MutableList<TransactionImage> = ArrayList()
    /**
     * Tag names for the record. processTransactionTags compares them with the stored links on
     * save.
     */
    private var tagsList: MutableList<String> = ArrayList()

    // region Scheduler data
    private var mIsScheduledTransaction = false
    /**
     * Schedule settings. init copies them from the scheduled record, or the handlers near the end
     * set them. saveScheduledTransaction writes them back.
     */
    private var mScheduleType: ScheduleType = ScheduleType.None
    /**
     * For EveryDaysOfWeek this is a bit mask, and canSave checks bits 0 to 6. For EveryNDays,
     * EveryNWeeks and EveryNMonths it is the interval and must be above zero. setScheduleType
     * clears it on every type change.
     */
    private var mRepeatPeriod: Int? = null
    private var mRepeatCount: Int? = null
    /**
     * Recomputed by updateNextPayDate. saveScheduledTransaction dereferences it with !!, so
     * scheduled mode needs it set before saving.
     */
    private var mNextPayDate: Date? = null
    /**
     * Number of executions already recorded. It is passed to getNextPayDate and reset to zero when
     * a schedule is copied or newly created.
     */
    private var mPayedCount: Int = 0
    private var mBusinessDaysOnly: Boolean = false
    private var mExecuteAutomatically: Boolean = false
    private var mGenerateNumber: Boolean = false
    private val mScheduleTypeData = MutableLiveData<ScheduleType?>()
    private val mRepeatCountData= MutableLiveData<String>()
    private val mRepeatPeriodData= MutableLiveData<String>()
    private val mBusinessDaysOnlyData= MutableLiveData<Boolean>()
    private val mExecuteAutomaticallyData= MutableLiveData<Boolean>()
    private val mGenerateNumberData= MutableLiveData<Boolean>()
    // endregion

    fun init(transactionId: UUID, isDuplicate: Boolean, schedule: Boolean, isScheduledTransaction: Boolean, editAndExecute: Boolean, arguments: Bundle) {
        // init may run again on the same view model for another record, so every per-record field
        // and pending list is reset first. Changes left over in mSplitsToAdd or images2Add would
        // otherwise be written again by the next save.
        mHasChangedData.postValue(false)
        mAccountChanged = false
        mTransactionId = transactionId
        mIsScheduledTransaction = isScheduledTransaction
        mIsDuplicate = isDuplicate
        mEditAndExecute = editAndExecute
        // Example: an existing id with isDuplicate, editAndExecute and schedule all false gives
        // edit mode. The same id with isDuplicate true gives false, and the record is saved as a
        // copy.
        this.isEditMode = isNotEmpty(transactionId) && !isDuplicate && !editAndExecute && !schedule
        mEditModeData.postValue(this.isEditMode)
        mSplitsToAdd.clear()
        mSplitsToEdit.clear()
        mSplitsToDelete.clear()
        images2Add.clear()
        images2Delete.clear()
        images.clear()
        tagsList.clear()
        mSplits.clear()
        mOtherAccount = null
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication())
        // Three sources: an existing regular transaction, a scheduled transaction converted into a
        // Transaction, or a blank record built from the fragment arguments.
        val transaction = if (isNotEmpty(mTransactionId)) {
            val source = if (!isScheduledTransaction) {
                if (!isDuplicate) {
                    // The stored location is read only when not duplicating.
                    mTransactionLocation = mDatabase.transactionDao.getLocation(mTransactionId)
                }
                val transaction = mDatabase.transactionDao.get(mTransactionId)
                mSplits.addAll(mDatabase.transactionDao.getSplits(mTransactionId))
                // For a transfer, the other account comes from the counterpart transaction's
                // account. If the counterpart row cannot be read, the first account listed is
                // used.
                if (transaction!!.otherTransactionId != null) {
                    val other = mDatabase.transactionDao.get(transaction.otherTransactionId!!)
                    mOtherAccount = if (other != null) mDatabase.accountDao[other.accountId]
                    else mDatabase.accountDao.all()[0]
                }
                // Images are read without their blobs first, then each blob is loaded in chunks by
                // readImage.
                images.addAll(readImages(mTransactionId))
                tagsList.addAll(mDatabase.tagDao.getTags(mTransactionId))
                transaction
            } else {
                val transaction: Transaction = Transaction()
                // In edit-and-execute the built transaction keeps an empty id, so saveTransaction
                // inserts a new row instead of touching the schedule. Otherwise it carries the
                // scheduled id.
                if (!editAndExecute) transaction.id = (mTransactionId)
                val scheduled = mDatabase.scheduledTransactionDao[mTransactionId]
                if (scheduled != null) {
                    transaction.receiverId = scheduled.receiverId
                    // Executing now dates the new transaction today. Plain editing keeps the
                    // schedule's stored date.
                    val date = if (editAndExecute) Calendar.getInstance(Locale.getDefault()).time else scheduled.date
                    transaction.date = (date)
                    transaction.accountId = (scheduled.accountId)
                    transaction.amount = (scheduled.amount)
                    transaction.categoryId = scheduled.categoryId
                    transaction.projectId = scheduled.projectId
                    transaction.isConfirmed = scheduled.isConfirmed
                    // With number generation on, the number is the account's latest number plus
                    // one when that number is numeric, as computed by getNextNumber.
                    if (scheduled.isGenerateNumber) transaction.number = getNextNumber(transaction.accountId)
                    // Memo templates are expanded with the transaction date only when executing.
                    // When editing, the raw template text is kept so it is saved unchanged.
                    val memo = if (editAndExecute) MemoTemplatesHelper.processTemplates(
                        getApplication(), scheduled.memo,
                        transaction.date
                    ) else scheduled.memo
                    transaction.memo = memo
                    transaction.contact = scheduled.contact
                    transaction.otherTransactionId = (scheduled.otherTransactionId)
                    // A scheduled transfer finds its other account through the counterpart
                    // scheduled record.
                    if (scheduled.otherTransactionId != null) {
                        val otherScheduled = mDatabase.scheduledTransactionDao[scheduled.otherTransactionId!!]
                        mOtherAccount = mDatabase.accountDao[otherScheduled!!.accountId]
                    }
                    // Each scheduled split becomes a Split. In edit-and-execute it has no id and
                    // goes into mSplitsToAdd, so saveSplits inserts it under the new transaction.
                    // Otherwise ids are kept and nothing is queued until the user edits.
                    for (scheduledSplit in mDatabase.scheduledTransactionDao.getSplits(mTransactionId)) {
                        val split: Split = Split()
                        if (!editAndExecute) {
                            split.id = (scheduledSplit.id)
                            split.transactionId = scheduledSplit.transactionId
                        }
                        split.amount = (scheduledSplit.amount)
                        split.categoryId = scheduledSplit.categoryId
                        split.projectId = scheduledSplit.projectId
                        // Split memos are always passed through the templates, using the
                        // schedule's next pay date rather than the transaction date.
                        split.memo = MemoTemplatesHelper.processTemplates(
                            getApplication(), scheduledSplit.memo,
                            scheduled.nextPayDate
                        )
                        mSplits.add(split)
                        if (editAndExecute) {
                            mSplitsToAdd.add(split)
                        }
                    }
                    mScheduleType = (scheduled.type)
                    mRepeatPeriod = (scheduled.repeatPeriod)
                    mRepeatCount = (scheduled.repeatCount)
                    mNextPayDate = (scheduled.nextPayDate)
                    mPayedCount = (scheduled.payedCount)
                    mBusinessDaysOnly = (scheduled.isBusinessDaysOnly)
                    mExecuteAutomatically = (scheduled.isExecuteAutomatically)
                    mGenerateNumber = (scheduled.isGenerateNumber)
                }
                transaction
            }
            // A duplicate or a new schedule starts as a new record with fresh ids
            if (isDuplicate || schedule) {
                // Date becomes now, and the number and confirmed flag are cleared, so the copy
                // does not look like the source.
                source.date = Calendar.getInstance(Locale.getDefault()).time
                source.number = null
                source.id = emptyGuid()
                source.isConfirmed = false
                mTransactionId = emptyGuid()
                // Every split and image is replaced by a copy with empty ids and queued for
                // insertion. Saving therefore inserts new rows and leaves the source record's rows
                // untouched.
                for (split in mSplits) {
                    mSplitsToAdd.add(split.copy(id = emptyGuid(), transactionId = emptyGuid()))
                }
                mSplits.clear()
                mSplits.addAll(mSplitsToAdd)
                for (image in images) {
                    images2Add.add(image.copy(id = emptyGuid(), transactionId = emptyGuid()))
                }
                images.clear()
                images.addAll(images2Add)
                // A copied or newly created schedule starts with no payments made.
                if (mIsScheduledTransaction || schedule) {
                    mPayedCount = 0
                }
            }
            source
        } else {
            // A new record takes its account from ARG_ACCOUNT_ID, otherwise from the last used
            // account, otherwise from the first account. With no accounts at all, a dialog is
            // shown and init returns early without posting any LiveData.
            val transaction: Transaction = Transaction()
            mOtherAccount = (null)
            var accountId: UUID? = null
            if (arguments.containsKey(TransactionFragment.ARG_ACCOUNT_ID)) accountId = getUUID(arguments, TransactionFragment.ARG_ACCOUNT_ID)
            else accountId = PreferencesHelper.getLastUsedAccountId(sharedPreferences, mDatabase)
            if (isNotEmpty(accountId)) {
                val account = mDatabase.accountDao[accountId!!]
                transaction.accountId = (account!!.id)
            } else {
                val accounts = mDatabase.accountDao.all()
                if (accounts.isNotEmpty()) transaction.accountId = (accounts[0].id)
                else {
                    // The dialog is built on the current activity held by App. Its button goes
                    // back from that activity.
                    AlertDialog.Builder((getApplication<Application>() as App).activity!!)
                        .setTitle(R.string.transaction_editor_no_accounts_title)
                        .setMessage(R.string.transaction_editor_no_accounts_message)
                        .setNeutralButton(
                            R.string.dialog_ok
                        ) { _, _ ->
                            val activity: FragmentActivity? =
                                (getApplication<Application>() as App).activity
                            activity!!.onBackPressed()
                        }.show()
                    return
                }
            }
            transaction.amount = (BigDecimal.ZERO)
            val date = Calendar.getInstance(Locale.getDefault()).time
            transaction.date = (date)
            // Optional date and amount arguments override today's date and zero. A null value in
            // the bundle keeps the default.
            if (arguments.containsKey(TransactionFragment.ARG_DATE)) {
                val dateArg = arguments.getSerializable(TransactionFragment.ARG_DATE) as Date?
                if (dateArg != null) transaction.date = (dateArg)
            }
            if (arguments.containsKey(TransactionFragment.ARG_AMOUNT)) {
                val amount = arguments.getSerializable(TransactionFragment.ARG_AMOUNT) as BigDecimal?
                if (amount != null) transaction.amount = (amount)
            }
            // A receipt-info argument marks the form as changed at once, so hasChanged reports
            // true before any edit.
            if (arguments.containsKey(TransactionFragment.ARG_RECEIPT_INFO)) {
                raiseChanged()
            }
            // A new scheduled record starts as Once. The next pay date set here uses the previous
            // mDate, and updateNextPayDate below recomputes it after mDate takes the transaction
            // date.
            if (mIsScheduledTransaction) {
                mScheduleType = (ScheduleType.Once)
                mNextPayDate = (mDate)
            }
            transaction
        }
        // In scheduled mode the built transaction's id is cleared. The lines below read only its
        // field values.
        if (isScheduledTransaction) transaction.id = emptyGuid()
        mDate = (transaction.date)
        // Falls back to the first account when the stored account id no longer resolves.
        mAccount = mDatabase.accountDao[transaction.accountId]
        if (mAccount == null) mAccount = mDatabase.accountDao.first()
        mReceiver = if (transaction.receiverId != null) mDatabase.receiverDao[transaction.receiverId!!] else null
        mCategory = if (transaction.categoryId != null) mDatabase.categoryDao[transaction.categoryId!!] else null
        mProject = if (transaction.projectId != null) mDatabase.projectDao[transaction.projectId!!] else null
        mMemo = (transaction.memo)
        mNumber = (transaction.number)
        mConfirmed = (transaction.isConfirmed)
        mContact = (transaction.contact)
        mAmount = (transaction.amount)
        // The counterpart amount comes from the stored counterpart transaction. Without one it is
        // the negation: amount -250 gives 250.
        mOtherAmount = if (transaction.otherTransactionId != null)
            mDatabase.transactionDao.get(transaction.otherTransactionId!!)?.amount ?: mAmount!!.negate()
        else mAmount!!.negate()
        // Posts every field to the UI. raiseAccount runs before raiseSplits so mCurrency is loaded
        // when raiseSplitsSum formats the sums, because that method posts nothing while the
        // currency is null.
        raiseDate()
        raiseAccount()
        raiseReceiver()
        raiseCategory()
        raiseProject()
        raiseMemo()
        raiseNumber()
        raiseConfirmed()
        raiseContact()
        raiseSplits()
        raiseImages()
        raiseTags()
        // Scheduling an existing transaction turns it into a new Once schedule starting on its
        // date.
        if (schedule) {
            mIsScheduledTransaction = true
            mScheduleType = (ScheduleType.Once)
            mNextPayDate = (mDate)
        }
        // Schedule fields are posted only in scheduled mode. updateNextPayDate also fills
        // mNextPayDate, which saveScheduledTransaction needs.
        if (mIsScheduledTransaction) {
            raiseScheduleType()
            raiseRepeatCount()
            raiseRepeatPeriod()
            raiseBusinessDaysOnly()
            raiseExecuteAutomatically()
            raiseGenerateNumber()
            updateNextPayDate()
        }
        // Example: preference on and a new non-scheduled record allows tracking and changing the
        // location, with hasLocation false. Editing a record without a stored location disables
        // tracking and changing, and sets changeLocationExistingTransaction. Scheduled mode
        // disables every location option except transactionLocation.
        val defaultUseLocation = sharedPreferences.getBoolean("default_location_usage", true)
        canTrackLocationData.postValue(defaultUseLocation && !isEditMode && !isScheduledMode())
        transactionLocationData.postValue(defaultUseLocation)
        val hasTransactionLocation = mTransactionLocation != null && isNotEmpty(mTransactionLocation!!.id)
        hasLocationData.postValue(isEditMode && hasTransactionLocation)
        val canChangeLocation = if (!isScheduledMode()) {
            !isEditMode && defaultUseLocation || isEditMode && hasTransactionLocation
        } else false
        canChangeLocationData.postValue(canChangeLocation)
        changeLocationExistingTransactionData.postValue(!isScheduledMode() && isEditMode && !hasTransactionLocation)
    }

    /**
     * Overwrites the editable fields from another transaction and posts each one. The id, date,
     * number, contact and images stay as they are. Tags are appended to the current list. Current
     * and pending-new splits are dropped, while the pending edit and delete lists are left
     * untouched.
     */
    fun initFromTransaction(transaction: Transaction, tags: List<String>?) {
        mConfirmed = (transaction.isConfirmed)
        raiseConfirmed()
        // The other account is cleared before raiseCategory, so the category text shows the
        // category and not a transfer label.
        mCategory = (transaction.categoryId?.let { mDatabase.categoryDao[it] })
        mOtherAccount = ((null))
        raiseCategory()
        mReceiver = (transaction.receiverId?.let { mDatabase.receiverDao[it] })
        raiseReceiver()
        mProject = (transaction.projectId?.let { mDatabase.projectDao[it] })
        raiseProject()
        mMemo = (removeLineBreaks(transaction.memo))
        raiseMemo()
        mAmount = (transaction.amount)
        raiseAmount()
        mAccount = (mDatabase.accountDao[transaction.accountId])
        raiseAccount()
        tagsList.addAll(tags ?: ArrayList())
        raiseTags()
        mSplits.clear()
        mSplitsToAdd.clear()
    }

    /**
     * Builds a detached snapshot of the main fields only. Date, number, contact, splits and the
     * transfer link are not set. The !! operators throw when mAccount or mAmount is null.
     */
    fun asTransaction(): Transaction {
        val transaction: Transaction = Transaction()
        transaction.id = (mTransactionId)
        transaction.accountId = (mAccount!!.id)
        transaction.amount = (mAmount!!)
        transaction.categoryId = if (mCategory != null) mCategory!!.id else null
        transaction.projectId = if (mProject != null) mProject!!.id else null
        transaction.receiverId = if (mReceiver != null) mReceiver!!.id else null
        transaction.memo = mMemo
        transaction.isConfirmed = mConfirmed
        return transaction
    }

    /**
     * Returns the current account, which is null only before init assigns one.
     */
    fun getAccount(): Account? {
        return mAccount
    }

    /**
     * Only a different id counts as a change. The number is cleared because getNextNumber reads
     * numbers per account. The split sums are re-posted because the new account may have another
     * currency for formatting. Throws when the current or new account is null.
     */
    fun setAccount(account: Account?) {
        if (mAccount!!.id != account!!.id) {
            mAccountChanged = true
            mAccount = (account)
            setNumber("")
            raiseAccount()
            raiseSplitsSum()
            raiseChanged()
        }
    }

    fun getOtherAccount(): Account? {
        return mOtherAccount
    }

    /**
     * Choosing a transfer target clears the category, so a record is either a transfer or
     * categorised. raiseCategory then shows the account name in brackets.
     */
    fun setOtherAccount(otherAccount: Account?) {
        if (mOtherAccount?.id != otherAccount?.id) {
            mCategory = ((null))
            mOtherAccount = (otherAccount)
            raiseCategory()
            raiseChanged()
        }
    }

    /**
     * Read-only view of the account name text posted by raiseAccount.
     */
    fun accountText(): LiveData<String> {
        return mAccountTextData
    }

    fun receiverText(): LiveData<String> {
        return mReceiverTextData
    }

    /**
     * Formatted balance of the current account, or null when no currency could be found.
     */
    fun accountBalanceText(): LiveData<String> {
        return mAccountBalanceTextData
    }

    fun categoryText(): LiveData<String> {
        return mCategoryTextData
    }

    fun projectText(): LiveData<String> {
        return mProjectTextData
    }

    /**
     * Formatted amount in the account currency, or null when the currency is unknown.
     */
    fun amountText(): LiveData<String?> {
        return mAmountTextData
    }

    fun editMode(): LiveData<Boolean> {
        return mEditModeData
    }

    fun date(): LiveData<Date> {
        return mDateData
    }

    /**
     * True when at least one split is in the current list. Pending deletions do not count.
     */
    fun hasSplits(): Boolean {
        return !mSplits.isEmpty()
    }

    fun contact(): LiveData<String> {
        return mContactData
    }

    fun canTrackLocation(): LiveData<Boolean> {
        return canTrackLocationData
    }

    /**
     * Emits true after any effective edit. init resets it to false.
     */
    fun hasChanged(): LiveData<Boolean> {
        return mHasChangedData
    }

    fun transactionLocation(): LiveData<Boolean> {
        return transactionLocationData
    }

    fun hasLocation(): LiveData<Boolean> {
        return hasLocationData
    }

    fun canChangeLocation(): LiveData<Boolean> {
        return canChangeLocationData
    }

    fun changeLocationExistingTransaction(): LiveData<Boolean> {
        return changeLocationExistingTransactionData
    }

    fun memo(): LiveData<String> {
        return mMemoData
    }

    fun number(): LiveData<String> {
        return mNumberData
    }

    fun confirmed(): LiveData<Boolean> {
        return mIsConfirmedData
    }

    fun splitsSum(): LiveData<String> {
        return mSplitsSumData
    }

    fun splitsExtra(): LiveData<String> {
        return mSplitsExtraData
    }

    fun splitsHasExtra(): LiveData<Boolean> {
        return mSplitsHasExtraData
    }

    fun splitsExceeded(): LiveData<Boolean> {
        return mSplitsExceededData
    }

    /**
     * Posts the live mSplits list itself, so observers see the same list the view model changes.
     */
    fun splits(): LiveData<List<Split>> {
        return mSplitsData
    }

    fun images(): LiveData<List<TransactionImage>> {
        return mImagesData
    }

    fun tags(): LiveData<List<String>> {
        return tagsData
    }

    /**
     * Loaded on first read from the current account, falling back to the main currency.
     * raiseAccount refreshes it whenever the account changes.
     */
    val currency: Currency?
        get() {
            if (mCurrency == null) refreshCurrentCurrency()
            return mCurrency
        }

    /**
     * Returns the selected category, or null for a transfer, a split record or no category.
     */
    fun getCategory(): Category? {
        return mCategory
    }

    /**
     * resetSplits runs even when the category is unchanged, so choosing any category drops all
     * splits. With auto_correct_amount on (the default), the sign follows the category: 40 with an
     * expense category becomes -40, and -40 with an income category becomes 40.
     */
    fun setCategory(category: Category?) {
        resetSplits()
        if (mCategory?.id != category?.id) {
            mOtherAccount = ((null))
            mCategory = (category)
            raiseCategory()
            raiseChanged()
            if (category != null && PreferenceManager.getDefaultSharedPreferences(getApplication())
                    .getBoolean("auto_correct_amount", true)
            ) setAmount(if (category.isIncome) mAmount!!.abs() else mAmount!!.abs().negate())
        }
    }

    /**
     * Returns the selected project, or null when none or when splits are used.
     */
    fun getProject(): Project? {
        return mProject
    }

    /**
     * Like setCategory, any project choice first drops existing splits.
     */
    fun setProject(project: Project?) {
        resetSplits()
        if (mProject?.id != project?.id) {
            mProject = (project)
            raiseProject()
            raiseChanged()
        }
    }

    /**
     * Never returns null, so callers can do arithmetic directly.
     */
    fun getAmount(): BigDecimal {
        return if (mAmount != null) mAmount!! else BigDecimal.ZERO
    }

    /**
     * Does nothing while mAmount is null or when the value compares equal, so 1.0 and 1.00 count
     * as equal. The counterpart changes only when the new amount has the same magnitude as the
     * counterpart. With counterpart -100, setAmount(-100) makes it 100, while setAmount(150)
     * leaves it at -100.
     */
    fun setAmount(amount: BigDecimal) {
        if (mAmount != null) {
            if (mAmount!!.compareTo(amount) != 0) {
                mAmount = (amount)
                if (mOtherAmount != null) {
                    if (amount.abs().compareTo(mOtherAmount!!.abs()) == 0) {
                        mOtherAmount = (amount.negate())
                    }
                } else mOtherAmount = (amount.negate())
                raiseAmount()
                raiseSplitsSum()
                raiseChanged()
            }
        }
    }

    fun getReceiver(): Receiver? {
        return mReceiver
    }

    /**
     * fillDataFromReceiver runs before mReceiver is assigned because it acts only while no
     * receiver is selected yet.
     */
    fun setReceiver(receiver: Receiver?) {
        if (mReceiver?.id != receiver?.id) {
            fillDataFromReceiver(receiver)
            mReceiver = (receiver)
            raiseReceiver()
            raiseChanged()
        }
    }

    /**
     * Returns the date held for the record, which init sets and setDate changes.
     */
    fun getDate(): Date {
        return mDate
    }

    /**
     * A new date also moves the next pay date of a schedule.
     */
    fun setDate(date: Date) {
        if (mDate.compareTo(date) == 0) return
        mDate = (date)
        updateNextPayDate()
        raiseDate()
        raiseChanged()
    }

    /**
     * Returns the live tag list, not a copy.
     */
    fun getTags(): List<String> {
        return tagsList
    }

    /**
     * The comparison is order-sensitive: [a, b] against [b, a] counts as a change and rewrites the
     * list.
     */
    fun setTags(value: List<String>) {
        if (tagsList.toTypedArray().contentEquals(value.toTypedArray())) return
        tagsList.clear()
        tagsList.addAll(value)
        raiseTags()
        raiseChanged()
    }

    /**
     * True for a schedule being edited or created. Edit-and-execute counts as a regular
     * transaction.
     */
    fun isScheduledMode(): Boolean {
        return mIsScheduledTransaction && !mEditAndExecute
    }

    /**
     * Used only by save with the converted amount from the currency dialog. It bypasses the
     * magnitude rule of setAmount.
     */
    private fun setOtherAmount(amount: BigDecimal) {
        if (mOtherAmount != null) {
            if (mOtherAmount!!.compareTo(amount) == 0) return
        }
        mOtherAmount = (amount)
        raiseChanged()
    }

    /**
     * Drops splits first. If neither a category nor a transfer target is set, nothing else changes
     * and hasChanged is not raised.
     */
    fun clearCategory() {
        resetSplits()
        if (mCategory == null && mOtherAccount == null) return
        mCategory = ((null))
        mOtherAccount = ((null))
        raiseCategory()
        raiseChanged()
    }

    /**
     * Null and empty text count as equal, so clearing an empty number does not mark the form
     * changed.
     */
    fun setNumber(numberText: String?) {
        if ((mNumber ?: "") != (numberText ?: "")) {
            mNumber = (numberText)
            raiseNumber()
            raiseChanged()
        }
    }

    /**
     * Does not undo fields that were auto-filled when the receiver was chosen.
     */
    fun clearReceiver() {
        if (mReceiver == null) return
        mReceiver = ((null))
        raiseReceiver()
        raiseChanged()
    }

    /**
     * Drops splits even when no project is set.
     */
    fun clearProject() {
        resetSplits()
        if (mProject == null) return
        mProject = ((null))
        raiseProject()
        raiseChanged()
    }

    /**
     * Every split with an id is queued for deletion, and pending adds and edits are discarded.
     * Category and project are cleared because, with splits, their texts show the split label
     * instead of a value.
     */
    fun resetSplits() {
        if (mSplits.isEmpty()) return
        mSplitsToAdd.clear()
        mSplitsToEdit.clear()
        for (split in mSplits) {
            if (isNotEmpty(split.id)) mSplitsToDelete.add(split)
        }
        mSplits.clear()
        mProject = null
        mCategory = null
        raiseCategory()
        raiseProject()
        raiseSplits()
        raiseChanged()
    }

    /**
     * Null and empty count as equal, as in setNumber.
     */
    fun setContact(contact: String?) {
        if ((mContact ?: "") != (contact ?: "")) {
            mContact = contact
            raiseContact()
            raiseChanged()
        }
    }

    /**
     * The current flag defaults to false before anything was posted. Tracking stays allowed only
     * for a new record with location on. A new record can change its location only when location
     * is on, and changeLocationExistingTransaction is turned off.
     */
    fun setTransactionLocation(useLocation: Boolean) {
        val currentValue = transactionLocationData.value ?: false
        if (currentValue != useLocation) {
            transactionLocationData.postValue(useLocation)
            canTrackLocationData.postValue(!(isEditMode || !useLocation))
            if (!isEditMode) canChangeLocationData.postValue(useLocation)
            changeLocationExistingTransactionData.postValue(false)
        }
    }

    /**
     * mMemo keeps any line breaks given. Only the posted text has them removed, by raiseMemo.
     */
    fun setMemo(memo: String?) {
        if ((mMemo ?: "") != (memo ?: "")) {
            mMemo = (memo)
            raiseMemo()
            raiseChanged()
        }
    }

    /**
     * Posts and marks changed only on a real toggle.
     */
    fun setConfirmed(state: Boolean) {
        if (mConfirmed != state) {
            mConfirmed = (state)
            raiseConfirmed()
            raiseChanged()
        }
    }

    /**
     * An existing location object keeps its id, so processSave updates its row. A new one has no
     * id and is inserted for the saved transaction. The source is marked Manual.
     */
    fun setManualLocation(latitude: Double, longitude: Double) {
        if (mTransactionLocation == null) mTransactionLocation = TransactionLocation()
        mTransactionLocation!!.latitude = (latitude)
        mTransactionLocation!!.longitude = (longitude)
        mTransactionLocation!!.locationSource = (LocationSourceEnum.Manual)
        hasLocationData.postValue(true)
        changeLocationExistingTransactionData.postValue(false)
        raiseChanged()
    }

    /**
     * True when neither a stored nor a manual location is set. A device fix in mLocation does not
     * count.
     */
    fun hasNoFixedLocation(): Boolean {
        return mTransactionLocation == null
    }

    /**
     * A stored or manual location takes precedence over the device fix in mLocation. Only
     * latitude, longitude and, when present, altitude are copied, not accuracy.
     */
    val location: Location?
        get() {
            if (mTransactionLocation != null) {
                val result: Location = Location("")
                result.latitude = (mTransactionLocation!!.latitude)
                result.longitude = (mTransactionLocation!!.longitude)
                if (mTransactionLocation!!.altitude != null) {
                    result.altitude = (mTransactionLocation!!.altitude!!)
                }
                return result
            }
            return mLocation
        }

    /**
     * When the first fix arrives, canChangeLocation is re-posted with its current value so
     * observers are notified again.
     */
    fun setLocation(location: Location?) {
        if (mLocation == null && location != null) {
            canChangeLocationData.postValue(canChangeLocationData.value)
        }
        mLocation = (location)
    }

    /**
     * After this, processSave stores the current device fix as a new row when the save flag allows
     * it. Otherwise it removes the existing row of a stored transaction. In scheduled mode
     * changeLocationExistingTransaction stays false.
     */
    fun removeLocation() {
        mTransactionLocation = (null)
        hasLocationData.postValue(false)
        changeLocationExistingTransactionData.postValue(!isScheduledMode())
        raiseChanged()
    }

    /**
     * Suggested amount for a new split: the transaction amount minus every split. Amount -100 with
     * one split of -30 gives -70. With no splits it is zero.
     */
    val newSplitAmount: BigDecimal
        get() {
            if (mSplits.isEmpty()) return BigDecimal.ZERO
            var result = mAmount!!
            for (split in mSplits) {
                result = result.subtract(split.amount)
            }
            return result
        }

    /**
     * Adding a split clears category and project so their texts show the split label. The split is
     * queued for insertion.
     */
    fun addSplit(split: Split) {
        mCategory = (null)
        mProject = (null)
        mSplits.add(split)
        mSplitsToAdd.add(split)
        raiseSplits()
        raiseCategory()
        raiseProject()
        raiseChanged()
    }

    /**
     * The same split objects go into both lists, so later edits through editSplit reach the insert
     * queue too. A null list throws.
     */
    fun addSplits(splits: List<Split>?) {
        mCategory = (null)
        mProject = (null)
        mSplits.addAll(splits!!)
        mSplitsToAdd.addAll(splits)
        raiseSplits()
        raiseCategory()
        raiseProject()
        raiseChanged()
    }

    /**
     * Copies the new values into sourceSplit, which is the instance held in mSplits, and in
     * mSplitsToAdd when it is new. Only stored splits (with an id) go into mSplitsToEdit, once
     * each.
     */
    fun editSplit(sourceSplit: Split, updatedSplit: Split) {
        // Split is compared with data-class equality, so identical field values mean nothing to
        // do.
        if (sourceSplit == updatedSplit) return
        sourceSplit.categoryId = updatedSplit.categoryId
        sourceSplit.projectId = updatedSplit.projectId
        sourceSplit.amount = (updatedSplit.amount)
        sourceSplit.memo = updatedSplit.memo
        if (isNotEmpty(sourceSplit.id)) {
            var exists = false
            for (split in mSplitsToEdit) {
                if (sourceSplit.id == split.id) {
                    exists = true
                    break
                }
            }
            if (!exists) mSplitsToEdit.add(sourceSplit)
        }
        raiseSplits()
        raiseChanged()
    }

    /**
     * A new split leaves mSplitsToAdd by matching category, project, amount (by compareTo, so
     * scale is ignored) and memo, and only the first match is removed. A stored split leaves the
     * edit queue and is queued for deletion.
     */
    fun deleteSplit(split: Split) {
        if (isEmpty(split.id)) {
            var index = 0
            for (existing in mSplitsToAdd) {
                val splitProjectId: UUID? = existing.projectId
                val splitCategoryId: UUID? = existing.categoryId
                val splitMemo: String? = existing.memo
                if (splitCategoryId == split.categoryId &&
                    splitProjectId == split.projectId &&
                    mSplitsToAdd[index].amount.compareTo(split.amount) == 0 &&
                    splitMemo == split.memo
                ) {
                    mSplitsToAdd.removeAt(index)
                    break
                }
                index++
            }
        } else {
            var index = 0
            for (existing in mSplitsToEdit) {
                if (existing.id == split.id) {
                    mSplitsToEdit.removeAt(index)
                    break
                }
                index++
            }
            mSplitsToDelete.add(split)
        }
        // remove uses equality and takes the first equal split from the current list.
        mSplits.remove(split)
        raiseSplits()
        raiseCategory()
        raiseProject()
        raiseChanged()
    }

    /**
     * Each added image is queued for insertion. saveImages later assigns its transaction id.
     */
    fun addImage(bytes: ByteArray?) {
        val i = TransactionImage()
        i.image = (bytes)
        images.add(i)
        images2Add.add(i)
        raiseImages()
        raiseChanged()
    }

    /**
     * Images not yet saved just leave the add queue. Stored images, which have an id, are also
     * queued for deletion.
     */
    fun deleteImages(images: List<TransactionImage>) {
        for (i in images) {
            this.images.remove(i)
            images2Add.remove(i)
            if (isNotEmpty(i.id)) images2Delete.add(i)
        }
        raiseImages()
        raiseChanged()
    }

    /**
     * Gives true after saving and false when nothing was saved. That happens when canSave fails,
     * the currency dialog returns zero, or the dialog stream fails. Without a cross-currency
     * transfer, saving happens synchronously before the Single is returned.
     */
    fun save(): Single<Boolean> {
        if (!canSave()) return Single.just(false)
        return if (mOtherAccount != null) {
            val otherAccountCurrency = mDatabase.currencyDao[mOtherAccount!!.currencyId]
            // The dialog is needed only for a transfer between accounts whose currencies differ.
            if (mCurrency?.id != otherAccountCurrency?.id) {
                // The dialog asks for the amount in the other account's currency. A result of 92
                // for a transfer of -100 becomes mOtherAmount, which saveTransaction later signs
                // opposite to the amount. A returned zero counts as cancel and saves nothing.
                CurrencyTransferDialogFragment.transfer(
                    (getApplication<Application>() as App).activity!!.supportFragmentManager,
                    mAmount, mCurrency!!.id,
                    otherAccountCurrency!!.id
                )
                    .doOnSuccess { amount: BigDecimal -> setOtherAmount(amount) }
                    .toSingle()
                    .map { amount: BigDecimal -> amount.compareTo(BigDecimal.ZERO) != 0 }
                    .doOnSuccess { saved: Boolean ->
                        if (saved) processSave()
                    }
                    .onErrorResumeWith(Single.just(false))
            } else {
                processSave()
                Single.just(true)
            }
        } else {
            processSave()
            Single.just(true)
        }
    }

    /**
     * A zero amount never saves. In scheduled mode only the recurrence settings are checked, with
     * a toast on failure. Otherwise any splits must sum exactly to the amount.
     */
    private fun canSave(): Boolean {
        if (mAmount!!.compareTo(BigDecimal.ZERO) == 0) return false
        if (mIsScheduledTransaction && !mEditAndExecute) {
            var allowSave = true
            if (mScheduleType === ScheduleType.EveryDaysOfWeek) {
                allowSave = false
                // At least one of bits 0 to 6 must be set. Mask 5 has bits 0 and 2 set and passes,
                // while 0 or null fails.
                if (mRepeatPeriod != null) for (i in 0..6) {
                    if (mRepeatPeriod!! and (1 shl i) != 0) {
                        allowSave = true
                        break
                    }
                }
            } else if (mScheduleType === ScheduleType.EveryNDays || mScheduleType === ScheduleType.EveryNWeeks || mScheduleType === ScheduleType.EveryNMonths) {
                // Interval schedules need a positive period. A null or zero period blocks saving.
                allowSave = mRepeatPeriod != null && mRepeatPeriod!! > 0
            }
            if (!allowSave) {
                Toast.makeText(
                    getApplication(),
                    R.string.recurring_options_are_not_correct,
                    Toast.LENGTH_LONG
                ).show()
            }
            return allowSave
        } else {
            // Amount -100 with splits -60 and -30 sums to -90, so a toast is shown and nothing is
            // saved. Splits of -60 and -40 match and pass.
            var sum = BigDecimal.ZERO
            for (split in mSplits) sum = sum.add(split.amount)
            if (hasSplits() && sum.compareTo(mAmount) != 0) Toast.makeText(
                getApplication(),
                R.string.split_sum_not_matches_transaction, Toast.LENGTH_LONG
            ).show()
            return !hasSplits() || sum.compareTo(mAmount) == 0
        }
    }

    /**
     * Adjusts stored balances incrementally and then writes the transaction and any transfer
     * counterpart. The old amount comes off the account it was on, and the new amount is added to
     * the current one. Same account, balance 500, old -50, new -80: 500 - (-50) + (-80) = 470.
     * Returns the saved id, or emptyGuid when no account is set.
     */
    private fun saveTransaction(): UUID {
        // Trims spaces and control characters (anything up to ' ') from both ends before storing.
        if (mMemo != null) mMemo = (mMemo!!.trim { it <= ' ' })
        if (mAccount != null) {
            // Balances are read fresh from the database before adjusting, so the cached values are
            // not used as the base.
            val accountBalance = mDatabase.accountDao.getBalance(
                mAccount!!.id
            )
            mAccount!!.balance = (accountBalance)
            if (mOtherAccount != null) {
                mOtherAccount!!.balance = (mDatabase.accountDao
                    .getBalance(mOtherAccount!!.id))
            }
            // Only a stored regular transaction has an old amount to undo. Duplicates and executed
            // schedules are new records.
            if (isNotEmpty(mTransactionId) && !mEditAndExecute) {
                val prevTransaction = mDatabase.transactionDao[mTransactionId]
                // When the transaction moved accounts, the old account loses the old amount and is
                // saved here. Otherwise the old amount comes off the current account before the
                // new amount is added below.
                if (prevTransaction!!.accountId != mAccount!!.id) {
                    val prevAccount = mDatabase.accountDao[prevTransaction.accountId]
                    if (prevAccount!!.balance == null) prevAccount.balance =
                        (mDatabase.accountDao
                            .getBalance(prevAccount.id))
                    prevAccount.balance = (prevAccount.balance!!.subtract(
                        prevTransaction.amount
                    ))
                    mDatabase.accountDao.update(prevAccount)
                } else {
                    mAccount!!.balance = (mAccount!!.balance!!.subtract(prevTransaction.amount))
                }

                // A stored transfer's counterpart is undone as well. If it now lives in another
                // account or the transfer was removed, its amount comes off its old account.
                // Otherwise it comes off mOtherAccount before the new amount is added. Removing
                // the transfer deletes the counterpart row and clears the link.
                if (prevTransaction.otherTransactionId != null) {
                    val prevOtherTransaction =
                        mDatabase.transactionDao[prevTransaction.otherTransactionId!!]
                    if (prevOtherTransaction != null) {
                        if (prevOtherTransaction.accountId != mOtherAccount?.id) {
                            val prevOtherAccount =
                                mDatabase.accountDao[prevOtherTransaction.accountId]
                            if (prevOtherAccount != null) {
                                prevOtherAccount.balance =
                                    mDatabase.accountDao.getBalance(prevOtherAccount.id)
                                        .subtract(prevOtherTransaction.amount)
                                mDatabase.accountDao.update(prevOtherAccount)
                            }
                        } else if (mOtherAccount != null) mOtherAccount!!.balance =
                            mOtherAccount!!.balance?.subtract(prevOtherTransaction.amount)
                        if (mOtherAccount == null) {
                            prevOtherTransaction.otherTransactionId = null
                            mDatabase.transactionDao.removeTransaction(prevOtherTransaction)
                            prevTransaction.otherTransactionId = null
                            mDatabase.transactionDao.update(prevTransaction)
                        }
                    }
                }
            }
            // Adds the new amount to the current account and saves the balance.
            mAccount!!.balance = mAccount!!.balance!!.add(mAmount)
            mDatabase.accountDao.update(mAccount!!)
            var otherTransaction: Transaction? = null
            // Editing reuses the stored counterpart, or a fresh one if none is found. New records
            // always get a fresh counterpart.
            if (mOtherAccount != null) {
                if (isNotEmpty(mTransactionId) && !mEditAndExecute) otherTransaction =
                    mDatabase.transactionDao.getOther(
                        mTransactionId
                    ) ?: Transaction()
                else otherTransaction = Transaction()
                otherTransaction.receiverId = if (mReceiver != null) mReceiver!!.id else null
                otherTransaction.date = (mDate)
                otherTransaction.accountId = (mOtherAccount!!.id)
                // Across currencies, the counterpart keeps the converted magnitude with the sign
                // opposite to the amount: amount -100 and mOtherAmount -92 give 92. Within one
                // currency it is just the negated amount.
                if (mOtherAccount!!.currencyId != mCurrency!!.id) {
                    mOtherAmount =  mOtherAmount!!.abs().multiply(mAmount!!.negate().signum().toBigDecimal())
                    otherTransaction.amount = (mOtherAmount!!)
                } else {
                    otherTransaction.amount = (mAmount!!.negate())
                }
                // The counterpart never carries a category. Project, confirmation, memo and
                // contact are copied.
                otherTransaction.categoryId = null
                otherTransaction.projectId = if (mProject != null) mProject!!.id else null
                otherTransaction.isConfirmed = mConfirmed
                otherTransaction.memo = mMemo
                otherTransaction.contact = mContact
                mOtherAccount!!.balance = mOtherAccount!!.balance!!.add(otherTransaction.amount)
                mDatabase.accountDao.update(mOtherAccount!!)
            }
            // Editing loads the stored row. New, duplicated and executed records start from a
            // blank Transaction.
            val transaction: Transaction?
            if (isNotEmpty(mTransactionId) && !mEditAndExecute) transaction =
                mDatabase.transactionDao[mTransactionId]
            else transaction = Transaction()
            transaction!!.date = (mDate)
            transaction.receiverId = if (mReceiver != null) mReceiver!!.id else null
            transaction.amount = (mAmount!!)
            transaction.accountId = (mAccount!!.id)
            transaction.categoryId = if (mCategory != null) mCategory!!.id else null
            transaction.projectId = if (mProject != null) mProject!!.id else null
            transaction.isConfirmed = mConfirmed
            transaction.number = mNumber
            transaction.memo = mMemo
            transaction.contact = mContact
            // An id present means update, otherwise insert.
            if (isNotEmpty(transaction.id)) {
                mDatabase.transactionDao.update(transaction)
            } else {
                mDatabase.transactionDao.add(transaction)
            }
            // Tags are applied to the main transaction and, below, to the counterpart too.
            processTransactionTags(transaction.id)
            if (otherTransaction != null) {
                if (isNotEmpty(otherTransaction.id)) mDatabase.transactionDao.update(
                    otherTransaction
                ) else {
                    // A new counterpart points at the main transaction, and the main transaction
                    // is then updated to point back, so the link runs both ways. This relies on
                    // add leaving each new row's id on its object.
                    otherTransaction.otherTransactionId = (transaction.id)
                    mDatabase.transactionDao.add(otherTransaction)
                    transaction.otherTransactionId = (otherTransaction.id)
                    mDatabase.transactionDao.update(transaction)
                }
                processTransactionTags(otherTransaction.id)
            } else if (isNotEmpty(mTransactionId) && !mEditAndExecute) {
                transaction.otherTransactionId = (null)
                mDatabase.transactionDao.update(transaction)
            }
            // Widgets are refreshed and a change event is published for each written transaction.
            WidgetHelper.updateAllWidgets(getApplication())
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("Transaction", transaction)
            )
            if (otherTransaction != null) eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("Transaction", otherTransaction)
            )
            return transaction.id
        }
        return emptyGuid()
    }

    /**
     * Syncs one transaction's tag links with tagsList. Links missing from the list are removed,
     * new ones are added, and a name unknown to the tag table is created first. Duplicates in the
     * list collapse in the set. Stored {food, trip} with list [trip, gift] removes food and adds
     * gift.
     */
    private fun processTransactionTags(transactionId: UUID) {
        val processTags: MutableSet<String> = HashSet(tagsList)
        val currentTags = mDatabase.tagDao.getTags(transactionId)
        for (tag in currentTags) {
            if (!processTags.contains(tag)) mDatabase.tagDao.removeTag(
                transactionId,
                tag
            )
        }
        val allTags = mDatabase.tagDao.getAllTags()
        for (tag in processTags) {
            if (!currentTags.contains(tag)) {
                if (!allTags.contains(tag)) mDatabase.tagDao.add(Tag(tag))
                mDatabase.tagDao.addTag(transactionId, tag)
            }
        }
    }

    /**
     * Writes the scheduled record and, for a transfer, a scheduled counterpart of type None that
     * mirrors its schedule fields. No account balance is touched here.
     */
    private fun saveScheduledTransaction(): UUID {
        val transaction: ScheduledTransaction?
        if (isNotEmpty(mTransactionId) && !mEditAndExecute) transaction =
            mDatabase.scheduledTransactionDao.get(mTransactionId)
        else transaction = ScheduledTransaction()
        transaction!!.receiverId = if (mReceiver != null) mReceiver!!.id else null
        transaction.date = (mDate)
        transaction.accountId = (mAccount!!.id)
        transaction.amount = (mAmount!!)
        transaction.categoryId = if (mCategory != null) mCategory!!.id else null
        transaction.projectId = if (mProject != null) mProject!!.id else null
        transaction.isConfirmed = mConfirmed
        transaction.number = mNumber
        transaction.memo = mMemo
        transaction.contact = mContact
        // With no other account the link is cleared, and the block below deletes the old
        // counterpart.
        if (mOtherAccount == null) transaction.otherTransactionId = (null)
        //Unlink transfer if required
        if (isNotEmpty(transaction.id)) {
            // Compares with the stored version. If it had a counterpart and the edited one has
            // none, the old counterpart is deleted and the stored link cleared.
            val prevTransaction = mDatabase.scheduledTransactionDao[mTransactionId]
            if (prevTransaction!!.otherTransactionId != null &&
                transaction.otherTransactionId == null
            ) {
                val prevOtherTransaction =
                    mDatabase.scheduledTransactionDao[prevTransaction.otherTransactionId!!]
                if (prevOtherTransaction != null) {
                    prevOtherTransaction.otherTransactionId = (null)
                    mDatabase.scheduledTransactionDao.remove(prevOtherTransaction)
                }
                prevTransaction.otherTransactionId = (null)
                mDatabase.scheduledTransactionDao.update(prevTransaction)
            }
        }
        var otherTransaction: ScheduledTransaction? = null
        if (mOtherAccount != null) {
            if (isNotEmpty(mTransactionId) && !mEditAndExecute) {
                otherTransaction = mDatabase.scheduledTransactionDao.getOther(
                    mTransactionId
                ) ?: ScheduledTransaction()
            } else otherTransaction = ScheduledTransaction()
            // The counterpart gets type None. Its repeat settings are copied from the main record
            // after that record is written.
            otherTransaction.type = (ScheduleType.None)
            otherTransaction.receiverId = if (mReceiver != null) mReceiver!!.id else null
            otherTransaction.date = (mDate)
            otherTransaction.accountId = (mOtherAccount!!.id)
            // The other account is reloaded from the database. If it is missing, the counterpart
            // amount is not set here.
            val account = mDatabase.accountDao[mOtherAccount!!.id]
            if (account != null) {
                if (account.currencyId != mCurrency!!.id) {
                    mOtherAmount = mOtherAmount!!.abs().multiply(mAmount!!.negate().signum().toBigDecimal())
                    otherTransaction.amount = (mOtherAmount!!)
                } else {
                    otherTransaction.amount = (mAmount!!.negate())
                }
            }
            otherTransaction.categoryId = null
            otherTransaction.projectId = if (mProject != null) mProject!!.id else null
            otherTransaction.isConfirmed = mConfirmed
            otherTransaction.memo = mMemo
            otherTransaction.contact = mContact
        }
        // The record is written before its schedule fields are set. The second update below stores
        // them once a new counterpart is linked.
        if (isNotEmpty(transaction.id)) mDatabase.scheduledTransactionDao.update(transaction)
        else mDatabase.scheduledTransactionDao.add(transaction)
        if (otherTransaction != null) {
            if (isNotEmpty(otherTransaction.id)) {
                mDatabase.scheduledTransactionDao.update(otherTransaction)
            } else {
                otherTransaction.otherTransactionId = (transaction.id)
                mDatabase.scheduledTransactionDao.add(otherTransaction)
                transaction.otherTransactionId = (otherTransaction.id)
                mDatabase.scheduledTransactionDao.update(transaction)
            }
        }
        transaction.type = (mScheduleType)
        transaction.repeatPeriod = (mRepeatPeriod)
        transaction.repeatCount = (mRepeatCount)
        // init computes this in scheduled mode. A null value throws here.
        transaction.nextPayDate = (mNextPayDate!!)
        transaction.payedCount = (mPayedCount)
        transaction.isBusinessDaysOnly = (mBusinessDaysOnly)
        transaction.isExecuteAutomatically = (mExecuteAutomatically)
        transaction.isGenerateNumber = (mGenerateNumber)
        mDatabase.scheduledTransactionDao.update(transaction)
        // The counterpart mirrors every schedule field except the type, which stays None.
        if (transaction.otherTransactionId != null && otherTransaction != null) {
            otherTransaction.type = (ScheduleType.None)
            otherTransaction.repeatPeriod = (transaction.repeatPeriod)
            otherTransaction.repeatCount = (transaction.repeatCount)
            otherTransaction.nextPayDate = (transaction.nextPayDate)
            otherTransaction.payedCount = (transaction.payedCount)
            otherTransaction.isBusinessDaysOnly = (transaction.isBusinessDaysOnly)
            otherTransaction.isExecuteAutomatically = (transaction.isExecuteAutomatically)
            otherTransaction.isGenerateNumber = (transaction.isGenerateNumber)
            mDatabase.scheduledTransactionDao.update(otherTransaction)
        }
        eventBus.publish(
            EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
            DataChangeNotification("ScheduledTransaction", transaction)
        )
        if (otherTransaction != null) eventBus.publish(
            EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
            DataChangeNotification("ScheduledTransaction", otherTransaction)
        )
        return transaction.id
    }

    /**
     * Applies the pending split queues to a regular transaction. New splits get an empty id and
     * transactionId as parent, edited ones are updated, deleted ones removed, and each step
     * publishes a change event. The queues are not cleared here, since init clears them.
     */
    private fun saveSplits(transactionId: UUID) {
        val dao = mDatabase.transactionDao
        var count = mSplitsToAdd.size
        for (i in 0 until count) {
            mSplitsToAdd[i].id = emptyGuid()
            mSplitsToAdd[i].transactionId = transactionId
            dao.add(mSplitsToAdd[i])
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("Split", mSplitsToAdd[i])
            )
        }
        count = mSplitsToEdit.size
        for (i in 0 until count) {
            dao.update(mSplitsToEdit[i])
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("Split", mSplitsToEdit[i])
            )
        }
        count = mSplitsToDelete.size
        for (i in 0 until count) {
            dao.remove(mSplitsToDelete[i])
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("Split", mSplitsToDelete[i])
            )
        }
    }

    /**
     * Same three queues, mapped onto ScheduledSplit rows. New rows are built from the four data
     * fields, edits reload the stored row by id and copy those fields, and deletions go by id.
     */
    private fun saveScheduledSplits(transactionId: UUID) {
        val dao = mDatabase.scheduledTransactionDao
        var count = mSplitsToAdd.size
        for (i in 0 until count) {
            val s = ScheduledSplit()
            s.amount = (mSplitsToAdd[i].amount)
            s.categoryId = mSplitsToAdd[i].categoryId
            s.projectId = mSplitsToAdd[i].projectId
            s.memo = mSplitsToAdd[i].memo
            s.transactionId = transactionId
            dao.add(s)
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("ScheduledSplit", s)
            )
        }
        count = mSplitsToEdit.size
        for (i in 0 until count) {
            val scheduledSplit = mSplitsToEdit[i]
            // The stored scheduled split must exist, otherwise !! throws.
            val s = dao.getSplit(scheduledSplit.id)
            s!!.amount = scheduledSplit.amount
            s.categoryId = scheduledSplit.categoryId
            s.projectId = scheduledSplit.projectId
            s.memo = scheduledSplit.memo
            dao.update(s)
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("ScheduledSplit", s)
            )
        }
        count = mSplitsToDelete.size
        for (i in 0 until count) {
            dao.removeSplit(mSplitsToDelete[i].id)
            eventBus.publish(
                EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                DataChangeNotification("ScheduledSplit", mSplitsToDelete[i])
            )
        }
    }

    /**
     * New images are attached to the saved transaction and inserted. Queued deletions are removed.
     */
    private fun saveImages(transactionId: UUID) {
        for (i in images2Add) {
            i.transactionId = transactionId
            mDatabase.transactionDao.add(i)
        }
        for (i in images2Delete) mDatabase.transactionDao.remove(i)
    }

    /**
     * Order matters. The old transaction is read before any write for the notification pair, and
     * the amount sign is corrected before saving. Then the regular or scheduled record and its
     * splits are written, followed by location and images for regular records, and finally the
     * schedule history when a schedule was involved.
     */
    private fun processSave() {
        // Only a plain edit has an old version. New records, duplicates and executed schedules
        // report null as the old side.
        val oldTransaction: Transaction? = if (isNotEmpty(mTransactionId) && !mIsDuplicate && !mEditAndExecute) mDatabase.transactionDao[mTransactionId] else null
        val oldTransactionNotification =
            ModelFactory.toNotification(mDatabase, oldTransaction)
        // Reads the value last applied on the main thread. A postValue not yet dispatched is not
        // seen.
        val useLocation = transactionLocationData.value ?: false
        // Decides whether a device fix may become a new location row. With location on, it does
        // for edit-and-execute and regular records, and with location off only in plain edit mode.
        // A schedule being edited never does.
        val save = mEditAndExecute && useLocation || !mIsScheduledTransaction && (useLocation || (mEditModeData.value ?: false))
        // Same sign rule as setCategory, so an amount typed with the wrong sign matches the
        // category before it is stored.
        if (mCategory != null && PreferenceManager.getDefaultSharedPreferences(getApplication())
                .getBoolean("auto_correct_amount", true)
        ) setAmount(if (mCategory!!.isIncome) mAmount!!.abs() else mAmount!!.abs().negate())
        val createdTransactionId: UUID
        // A schedule is saved as a schedule unless it is being executed, in which case a regular
        // transaction is written.
        if (mIsScheduledTransaction && !mEditAndExecute) {
            createdTransactionId = saveScheduledTransaction()
            saveScheduledSplits(createdTransactionId)
        } else {
            createdTransactionId = saveTransaction()
            saveSplits(createdTransactionId)
        }
        // Location, images and the transaction notification apply only to regular transactions,
        // including executed schedules.
        if (!mIsScheduledTransaction || mEditAndExecute) {
            val transaction = mDatabase.transactionDao[createdTransactionId]
            if (mTransactionLocation != null) {
                // A stored location is updated in place. For a transfer, the main row is read back
                // and either overwrites the counterpart's existing location (keeping its id and
                // owner) or is inserted as a new row for the counterpart.
                if (isNotEmpty(mTransactionLocation!!.id)) {
                    mDatabase.transactionDao.update(mTransactionLocation!!)
                    if (transaction!!.otherTransactionId != null) {
                        val otherLocation = mDatabase.transactionDao
                            .getLocation(transaction.id)!!
                        val oldOtherLocation = mDatabase.transactionDao
                            .getLocation(transaction.otherTransactionId!!)
                        if (oldOtherLocation != null) {
                            otherLocation.id = (oldOtherLocation.id)
                            otherLocation.transactionId = (oldOtherLocation.transactionId)
                            mDatabase.transactionDao.update(otherLocation)
                        } else {
                            otherLocation.id = emptyGuid()
                            otherLocation.transactionId = (transaction.otherTransactionId!!)
                            mDatabase.transactionDao.add(otherLocation)
                        }
                    }
                } else {
                    // A manual location without an id is attached to the saved transaction and
                    // inserted. A transfer counterpart gets its own copy read back from the
                    // database.
                    mTransactionLocation!!.transactionId = (createdTransactionId)
                    mDatabase.transactionDao.add(mTransactionLocation!!)
                    if (transaction!!.otherTransactionId != null) {
                        val otherLocation = mDatabase.transactionDao
                            .getLocation(createdTransactionId)!!
                        otherLocation.id = emptyGuid()
                        otherLocation.transactionId = (transaction.otherTransactionId!!)
                        mDatabase.transactionDao.add(otherLocation)
                    }
                }
            } else if (save && mLocation != null) {
                // Builds a location row from the device fix with accuracy and, when present,
                // altitude. Vertical accuracy exists only on API 26 and later. A gps provider maps
                // to Satellite and network to Cellular, and other providers leave the source unset
                // here.
                mTransactionLocation = TransactionLocation()
                mTransactionLocation!!.transactionId = (createdTransactionId)
                mTransactionLocation!!.latitude =
                    (mLocation!!.latitude)
                mTransactionLocation!!.longitude =
                    (mLocation!!.longitude)
                mTransactionLocation!!.accuracy =
                    (mLocation!!.accuracy.toDouble())
                if (mLocation!!.hasAltitude()) {
                    mTransactionLocation!!.altitude =
                        (mLocation!!.altitude)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mLocation!!.hasVerticalAccuracy()) {
                            mTransactionLocation!!.altitudeAccuracy =
                                (mLocation!!.verticalAccuracyMeters
                                    .toDouble())
                        }
                    }
                }
                if (mLocation!!.provider == "gps") {
                    mTransactionLocation!!.locationSource = (LocationSourceEnum.Satellite)
                } else if (mLocation!!.provider == "network") {
                    mTransactionLocation!!.locationSource = (LocationSourceEnum.Cellular)
                }
                mDatabase.transactionDao.add(mTransactionLocation!!)
                // A copy of the location is inserted for the counterpart.
                if (transaction!!.otherTransactionId != null) {
                    val otherLocation = mDatabase.transactionDao
                        .getLocation(createdTransactionId)!!
                    otherLocation.id = emptyGuid()
                    otherLocation.transactionId = (transaction.otherTransactionId!!)
                    mDatabase.transactionDao.add(otherLocation)
                }
            } else if (isNotEmpty(mTransactionId) && mDatabase.transactionDao.getLocation(mTransactionId) != null) {
                // No location kept and no fix to save: any stored row of this transaction is
                // deleted.
                mDatabase.transactionDao.removeLocation(mTransactionId)
            }
            // Images are saved for the main transaction. New images are also inserted as copies
            // for a transfer counterpart, while deletions apply only to the main transaction.
            saveImages(transaction!!.id)
            if (transaction.otherTransactionId != null) for (i in images2Add) mDatabase.transactionDao.add(
                i.copy(id = emptyGuid(), transactionId = transaction.otherTransactionId!!)
            )
            val newTransactionNotification =
                ModelFactory.toNotification(mDatabase, transaction)
            // Publishes the old and new state together, so listeners can compare them. The old
            // side is null for new records.
            eventBus.publish(
                EventQueue.TRANSACTION_NOTIFICATION_EVENT,
                TransactionNotificationPair(
                    oldTransactionNotification,
                    newTransactionNotification
                )
            )
        }
        // Runs for a schedule that was saved or executed. When executing, the schedule id is
        // mTransactionId, because createdTransactionId is the new regular transaction. The
        // executed splits are converted for the history, and skip is called on the schedule.
        if (mIsScheduledTransaction) {
            val transactionId = if (mEditAndExecute) mTransactionId else createdTransactionId
            val tr = mDatabase.scheduledTransactionDao[transactionId]
            // Nothing is recorded if the schedule row cannot be read.
            if (tr == null) return
            val otherTransaction = mDatabase.scheduledTransactionDao
                .getOther(transactionId)
            var splits: MutableList<ScheduledSplit> = ArrayList()
            if (mEditAndExecute) {
                for (s in mDatabase.transactionDao.getSplits(
                    createdTransactionId
                )) {
                    val ss: ScheduledSplit = ScheduledSplit()
                    ss.amount = (s.amount)
                    ss.categoryId = s.categoryId
                    ss.projectId = s.projectId
                    ss.memo = s.memo
                    ss.transactionId = mTransactionId
                    splits.add(ss)
                }
                tr.skip(mDatabase, otherTransaction)
            } else {
                splits = mDatabase.scheduledTransactionDao
                    .getSplits(transactionId).toMutableList()
            }
            // History kind: EditAndExecute when executing, Edit for an existing schedule, Create
            // for a new one. A second NothingToExecute entry follows when the schedule reports
            // nothing left to execute.
            val history: ScheduleEditHistory?
            if (mEditAndExecute) history = ScheduleEditHistory.EditAndExecute
            else if (isNotEmpty(mTransactionId)) {
                history = ScheduleEditHistory.Edit
            } else history = ScheduleEditHistory.Create
            tr.updateHistory(
                mDatabase,
                otherTransaction,
                splits,
                history
            )
            if (tr.isNothingToExecute()) tr.updateHistory(
                mDatabase,
                otherTransaction,
                splits,
                ScheduleEditHistory.NothingToExecute
            )
        }
    }

    /**
     * Only sets the flag. Nothing resets it except init.
     */
    private fun raiseChanged() {
        mHasChangedData.postValue(true)
    }

    private fun raiseDate() {
        mDateData.postValue(mDate)
    }

    /**
     * The empty-text resource is shown when no receiver is set.
     */
    private fun raiseReceiver() {
        if (mReceiver != null) mReceiverTextData.postValue(mReceiver!!.name) else mReceiverTextData.postValue(
            getString(R.string.EmptyText)
        )
    }

    /**
     * Precedence: category name first, then the transfer account as [name], then the split label,
     * then the empty text. A transfer to an account named Cash shows [Cash].
     */
    private fun raiseCategory() {
        if (mCategory != null) mCategoryTextData.postValue(mCategory!!.fullName)
        else if (mOtherAccount != null) mCategoryTextData.postValue(
            String.format(
                "[%s]",
                mOtherAccount!!.name
            )
        ) else if (!mSplits.isEmpty()) mCategoryTextData.postValue(getString(R.string.SplitText))
        else mCategoryTextData.postValue(getString(R.string.EmptyText))
    }

    /**
     * Project text uses the same precedence without the transfer case.
     */
    private fun raiseProject() {
        if (mProject != null) mProjectTextData.postValue(mProject!!.fullName)
        else if (!mSplits.isEmpty()) mProjectTextData.postValue(getString(R.string.SplitText))
        else mProjectTextData.postValue(getString(R.string.EmptyText))
    }

    /**
     * Posts null when no currency is known, so the field shows nothing rather than an unformatted
     * number.
     */
    private fun raiseAmount() {
        mAmountTextData.postValue(if (mCurrency != null) mCurrency!!.amountToText(mAmount) else null)
    }

    /**
     * Refreshes the currency first, because the balance and amount texts are formatted with it. A
     * missing cached balance is computed and saved to the account row. The preserve-decimals
     * preference is applied to the currency before formatting. Throws when mAccount is null.
     */
    private fun raiseAccount() {
        refreshCurrentCurrency()
        mAccountTextData.postValue(mAccount!!.name)
        if (mAccount!!.balance == null) {
            mAccount!!.balance = mDatabase.accountDao
                .getBalance(mAccount!!.id)
            mDatabase.accountDao.update(mAccount!!)
        }
        if (mCurrency != null) mCurrency!!.preserveDecimals = PreferencesHelper
            .getPreserveDecimals(getApplication())
        mAccountBalanceTextData.postValue(if (mCurrency != null) mCurrency!!.amountToText(mAccount!!.balance) else null)
        raiseAmount()
    }

    /**
     * Account currency first, then the main currency as fallback. An account without its own
     * currency still formats amounts.
     */
    private fun refreshCurrentCurrency() {
        if (mAccount != null) mCurrency = mDatabase.currencyDao
            .getForAccount(mAccount!!.id)
        if (mCurrency == null) mCurrency = mDatabase.currencyDao.getMainCurrency()
    }

    /**
     * Line breaks are removed only from the posted text. mMemo itself is unchanged.
     */
    private fun raiseMemo() {
        mMemoData.postValue(removeLineBreaks(mMemo))
    }

    private fun raiseNumber() {
        mNumberData.postValue(mNumber)
    }

    private fun raiseConfirmed() {
        mIsConfirmedData.postValue(mConfirmed)
    }

    private fun raiseContact() {
        mContactData.postValue(mContact)
    }

    /**
     * Every split change also refreshes the sum, extra and exceeded texts.
     */
    private fun raiseSplits() {
        mSplitsData.postValue(mSplits)
        raiseSplitsSum()
    }

    private fun raiseImages() {
        mImagesData.postValue(images)
    }

    private fun raiseTags() {
        tagsData.postValue(tagsList)
    }

    /**
     * Without an account, emptyGuid is passed, and the result is whatever the DAO returns for that
     * id.
     */
    fun generateNextNumber() {
        val accountId = if (mAccount != null) mAccount!!.id else emptyGuid()
        setNumber(getNextNumber(accountId))
    }

    /**
     * The latest number of the account plus one when it parses as an integer: "41" gives "42".
     * Text such as "A-7" is returned unchanged, as are null and blank values.
     */
    private fun getNextNumber(accountId: UUID): String? {
        var numberText = mDatabase.transactionDao.getLatestNumber(accountId)
        if (numberText != null && !numberText.isBlank()) {
            try {
                val number = numberText.toInt()
                numberText = (number + 1).toString()
            } catch (ignored: NumberFormatException) {
            }
        }
        return numberText
    }

    /**
     * Auto-fill runs only when the transactionautofill preference is on (the default), no receiver
     * is selected yet, the record is new and not scheduled. The receiver's latest transaction
     * supplies values, and the auto_filling_fields preference decides which fields may be filled.
     */
    private fun fillDataFromReceiver(value: Receiver?) {
        if (PreferenceManager.getDefaultSharedPreferences(getApplication())
                .getBoolean("transactionautofill", true) && mReceiver == null &&
            isEmpty(mTransactionId) && !mIsScheduledTransaction
        ) {
            val lastTransaction =
                mDatabase.transactionDao.getLatestTransactionForReceiver(value!!.id)
            if (lastTransaction != null) {
                val autoFillingFieldsHelper = AutoFillingFieldsHelper(
                    PreferenceManager.getDefaultSharedPreferences(
                        getApplication()
                    ).getString("auto_filling_fields", null)
                )
                //filling account
                if (!mAccountChanged && (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.account)) {
                    // Skipped once the user picked an account by hand. setAccount sets
                    // mAccountChanged, so a later receiver change does not move the account again.
                    val account = mDatabase.accountDao[lastTransaction.accountId]
                    if (mAccount!!.id != account!!.id) setNumber("")
                    setAccount(account)
                    raiseAccount()
                }

                //filling amount
                if (mAmount!!.compareTo(BigDecimal.ZERO) == 0) {
                    if (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.amount) setAmount(
                        lastTransaction.amount
                    )
                }
                // Stops here if the user already filled any of these fields. Only account and
                // amount can have been filled by then.
                if (mCategory != null || mOtherAccount != null || mProject != null ||
                    !mContact.isNullOrBlank() || !mMemo.isNullOrBlank()
                ) return
                // Category, project and splits are filled only when the record has no splits yet.
                if (!hasSplits()) {
                    //filling category
                    if (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.category) {
                        // The last category is used if present, otherwise the last transfer
                        // target. setOtherAccount clears the category, so only one of them is set.
                        if (lastTransaction.categoryId != null && mCategory == null) {
                            val category =
                                mDatabase.categoryDao[lastTransaction.categoryId!!]
                            setCategory(category)
                            if (PreferenceManager.getDefaultSharedPreferences(getApplication())
                                    .getBoolean(
                                        "auto_correct_amount",
                                        true
                                    )
                            ) setAmount(if (category!!.isIncome) mAmount!!.abs() else mAmount!!.abs().negate())
                        } else if (lastTransaction.otherTransactionId != null && mOtherAccount == null) {
                            val other = mDatabase.transactionDao
                                .get(lastTransaction.otherTransactionId!!)
                            setOtherAccount(mDatabase.accountDao[other!!.accountId])
                        }
                    }
                    //filling project
                    if (mProject == null && lastTransaction.projectId != null && (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.project)) {
                        setProject(mDatabase.projectDao[lastTransaction.projectId!!])
                    }

                    //filling splits
                    if (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.splits) {
                        // The last transaction's splits are copied with empty ids, and saveSplits
                        // later points them at the new transaction. addSplits clears the category
                        // and project filled just above, so the split label shows instead.
                        val oldSplits = mDatabase.transactionDao
                            .getSplits(lastTransaction.id)
                        if (!oldSplits.isEmpty()) {
                            resetSplits()
                            val newSplits: MutableList<Split> = ArrayList(oldSplits.size)
                            for (split in oldSplits) newSplits.add(split.copy(id = emptyGuid()))
                            addSplits(newSplits)
                        }
                    }
                }
                //filling memo
                if (lastTransaction.memo != null && !lastTransaction.memo.isNullOrBlank()) {
                    if (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.memo) {
                        setMemo(
                            removeLineBreaks(lastTransaction.memo)
                        )
                    }
                }
                //filling contact
                if (lastTransaction.contact != null && !lastTransaction.contact.isNullOrBlank()) {
                    if (autoFillingFieldsHelper.allFields || autoFillingFieldsHelper.contact) {
                        setContact(lastTransaction.contact)
                    }
                }
            }
        }
    }

    /**
     * Needs a currency for formatting and posts nothing without one. Amount -100 with splits -30
     * and -80 sums to -110, so extra = 10. Because the amount is negative and extra positive, the
     * splits count as exceeded and the extra text shows 10.
     */
    private fun raiseSplitsSum() {
        var sum = BigDecimal.ZERO
        for (split in mSplits) {
            sum = sum.add(split.amount)
        }
        if (mCurrency != null) {
            mSplitsSumData.postValue(mCurrency!!.amountToText(sum))
            val extra = mAmount!!.subtract(sum)
            mSplitsExtraData.postValue(mCurrency!!.amountToText(extra.abs()))
            mSplitsExceededData.postValue(
                mAmount!!.compareTo(BigDecimal.ZERO) > 0 && extra.compareTo(
                    BigDecimal.ZERO
                ) < 0 ||
                        mAmount!!.compareTo(BigDecimal.ZERO) < 0 && extra.compareTo(
                    BigDecimal.ZERO
                ) > 0
            )
            mSplitsHasExtraData.postValue(!mSplits.isEmpty() && extra.compareTo(BigDecimal.ZERO) != 0)
        }
    }

    // region Scheduler data handlers
    fun scheduleType(): LiveData<ScheduleType?> {
        // Read-only view of the schedule type posted by raiseScheduleType.
        return mScheduleTypeData
    }

    fun repeatCount(): LiveData<String> {
        return mRepeatCountData
    }

    fun repeatPeriod(): LiveData<String> {
        return mRepeatPeriodData
    }

    fun businessDaysOnly(): LiveData<Boolean> {
        return mBusinessDaysOnlyData
    }

    fun executeAutomatically(): LiveData<Boolean> {
        return mExecuteAutomaticallyData
    }

    fun generateNumber(): LiveData<Boolean> {
        return mGenerateNumberData
    }

    /**
     * Returns the raw period: a bit mask or an interval depending on the schedule type.
     */
    fun getRepeatPeriod(): Int? {
        return mRepeatPeriod
    }

    /**
     * A different period moves the next pay date.
     */
    fun setRepeatPeriod(count: Int?) {
        if (mRepeatPeriod != count) {
            mRepeatPeriod = (count)
            updateNextPayDate()
            raiseRepeatPeriod()
            raiseChanged()
        }
    }

    /**
     * The period means different things per type (bit mask or interval), so period and count are
     * cleared on every type change.
     */
    fun setScheduleType(type: ScheduleType) {
        if (mScheduleType !== type) {
            mScheduleType = (type)
            mRepeatPeriod = (null)
            mRepeatCount = (null)
            updateNextPayDate()
            raiseScheduleType()
            raiseRepeatPeriod()
            raiseRepeatCount()
            raiseChanged()
        }
    }

    /**
     * The repeat count is not an input to updateNextPayDate, so the next pay date stays.
     */
    fun setRepeatCount(count: Int?) {
        if (mRepeatCount != count) {
            mRepeatCount = (count)
            raiseRepeatCount()
            raiseChanged()
        }
    }

    /**
     * Business-days-only affects the next pay date, so it is recomputed.
     */
    fun setBusinessDaysOnly(flag: Boolean) {
        if (mBusinessDaysOnly != flag) {
            mBusinessDaysOnly = (flag)
            updateNextPayDate()
            raiseBusinessDaysOnly()
            raiseChanged()
        }
    }

    fun setExecuteAutomatically(flag: Boolean) {
        if (mExecuteAutomatically != flag) {
            mExecuteAutomatically = (flag)
            raiseExecuteAutomatically()
            raiseChanged()
        }
    }

    fun setGenerateNumber(flag: Boolean) {
        if (mGenerateNumber != flag) {
            mGenerateNumber = (flag)
            raiseGenerateNumber()
            raiseChanged()
        }
    }

    private fun raiseScheduleType() {
        mScheduleTypeData.postValue(mScheduleType)
    }

    private fun raiseRepeatCount() {
        // Null is shown as an empty field.
        mRepeatCountData.postValue(if (mRepeatCount != null) mRepeatCount.toString() else "")
    }

    private fun raiseRepeatPeriod() {
        mRepeatPeriodData.postValue(if (mRepeatPeriod != null) mRepeatPeriod.toString() else "")
    }

    private fun raiseBusinessDaysOnly() {
        mBusinessDaysOnlyData.postValue(mBusinessDaysOnly)
    }

    private fun raiseExecuteAutomatically() {
        mExecuteAutomaticallyData.postValue(mExecuteAutomatically)
    }

    private fun raiseGenerateNumber() {
        mGenerateNumberData.postValue(mGenerateNumber)
    }

    private fun updateNextPayDate() {
        // Recomputed from the current date, type, paid count, period and business-days flag
        // whenever one of the date, type, period or flag changes.
        mNextPayDate = mScheduleType.getNextPayDate(
            mDate, mDate, mPayedCount, mRepeatPeriod, mBusinessDaysOnly
        )
    }
    // endregion

    private fun getString(resourceId: Int): String {
        // Strings come from the current activity. Without one, an empty string is returned.
        val activity: FragmentActivity? = (getApplication<Application>() as App).activity
        return if (activity != null) activity.getString(resourceId) else ""
    }

    private fun readImages(transactionId: UUID): List<TransactionImage> {
        // Only the id, note and blob length are queried here. Each blob is loaded separately by
        // readImage, because Android cursor windows have a limited size.
        val result: MutableList<TransactionImage> = ArrayList()
        val cursor: Cursor = mDatabase.query(
            "SELECT TransactionImageID, Note, length(Image) FROM " +
                    "TransactionImage WHERE ParentTransactionTransactionID=?",
            arrayOf<Any?>(asString(transactionId))
        )
        while (cursor.moveToNext()) {
            val i: TransactionImage = TransactionImage()
            i.id = (getUUID(cursor, 0)!!)
            i.transactionId = transactionId
            i.note = cursor.getString(1)
            i.image = readImage(i.id, cursor.getInt(2))
            result.add(i)
        }
        cursor.close()
        return result
    }

    // Reads the image blob in chunks of at most 1 MiB
    private fun readImage(imageId: UUID, size: Int): ByteArray {
        // substr in SQLite is 1-based, hence read + 1. A 2,500,000-byte image takes three queries:
        // 1,048,576 bytes from 1, 1,048,576 from 1,048,577 and 402,848 from 2,097,153. A size of
        // zero runs no query and returns an empty array.
        val result = ByteArray(size)
        val blockSize = 1048576
        var read = 0
        while (read < size) {
            val blockReadSize = min(blockSize, size - read)
            val cursor = mDatabase.query(
                "SELECT substr(Image,?,?) FROM TransactionImage WHERE " +
                        "TransactionImageID=?",
                arrayOf<Any?>(read + 1, blockReadSize, asString(imageId))
            )
            cursor.moveToNext()
            val block = cursor.getBlob(0)
            cursor.close()
            System.arraycopy(block, 0, result, read, block.size)
            read += blockReadSize
        }
        return result
    }
}
