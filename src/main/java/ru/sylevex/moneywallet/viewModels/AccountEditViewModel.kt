/*
 * Keeps the editable state of one account for an editor screen. init loads an existing account, or
 * builds defaults for a new one, and mirrors each value into a LiveData. The setters then change a
 * value and post it only when it really differs. save writes the state back to the database, adds
 * an opening-balance transaction for a new account with a non-zero balance, and publishes events
 * on the event bus. init must run before the setters and save, since they dereference currency and
 * initialBalance with !!.
 */
package ru.sylevex.moneywallet.viewModels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.math.BigDecimal
import java.util.UUID
import javax.inject.Inject
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.helpers.AccountHelper
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.isNotEmpty
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.AccountType
import ru.sylevex.moneywallet.models.Currency
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair

/**
 * This class holds the editable data of an account.
 */
class AccountEditViewModel @Inject constructor(
	private val database: MoneyWalletDatabase,
	private val eventBus: EventBus
) : ViewModel() {

	private val editModeData = MutableLiveData<Boolean>()
	private val nameData = MutableLiveData<String>()
	private val currencyData = MutableLiveData<Currency>()
	private val initialBalanceTextData = MutableLiveData<String>()
	private val typeData = MutableLiveData<AccountType>()
	private val openedData = MutableLiveData<Boolean>()
	private val consideredData = MutableLiveData<Boolean>()
	private val descriptionData = MutableLiveData<String>()
	private val additionalInfoData = MutableLiveData<String>()
	private val imageData = MutableLiveData<ByteArray?>()

	/**
	 * The empty GUID marks a new account; isNotEmpty on this id chooses between update and create
	 * in both init and save.
	 */
	private var accountId: UUID = emptyGuid()

	var name: String? = null
		private set

	var type: AccountType? = null
		private set

	private var opened = false

	private var considered = false

	private var description: String? = null

	private var additionalInfo: String? = null

	/**
	 * Read from preferences in init and copied onto every currency chosen, so amountToText follows
	 * the user setting.
	 */
	private var preserveDecimals = false

	var image: ByteArray? = null
		private set

	var currency: Currency? = null
		private set

	var initialBalance: BigDecimal? = null
		private set

	// Initializes the editor state for the given account
	fun init(context: Context, accountId: UUID) {
		this.accountId = accountId
		// Starts at zero even for an existing account; save only uses it when it creates a new
		// account.
		initialBalance = BigDecimal.ZERO
		if (accountId.isNotEmpty()) {
			// Updating existing account
			val account = database.accountDao.get(accountId)
			// The currency comes from a lookup by account id, not from a field of the loaded
			// account.
			currency = database.currencyDao.getForAccount(accountId)
			name = account!!.name
			type = account.type
			opened = account.isOpen
			considered = account.isConsiderBalance
			description = account.description
			additionalInfo = account.additionalInfo
			image = account.image
		} else {
			// Creating new account

			currency = database.currencyDao.getMainCurrency()
			// Fallback order for a new account: the main currency, then the first of all
			// currencies, then an inserted USD entry.
			if (currency == null) {
				val currencies = database.currencyDao.getAll()
				if (currencies.isNotEmpty()) {
					currency = currencies[0]
				}
			}
			if (currency == null) { //In case of empty Currency DB add USD to Account adding
				database.currencyDao.add(
					Currency(
						"US Dollar",
						"\$",
						2,
						"USD",
						true,
						true
					)
				)
				// The currency is read back through getMainCurrency rather than taken from the
				// constructed object; if that still returns null, the !! below throws.
				currency = database.currencyDao.getMainCurrency()
			}
			name = ""
			type = AccountType.Cash
			opened = true
			considered = true
			description = null
			additionalInfo = null
			image = null
		}
		preserveDecimals = PreferencesHelper.getPreserveDecimals(context)
		// This mutates the Currency instance itself, which is the object later posted to
		// observers.
		currency!!.preserveDecimals = preserveDecimals
		// postValue lets init run off the main thread; observers receive these values later on the
		// main thread.
		editModeData.postValue(accountId.isNotEmpty())
		nameData.postValue(name)
		currencyData.postValue(currency)
		typeData.postValue(type)
		// For a new account this posts the currency's text for zero, the default set above.
		initialBalanceTextData.postValue(currency!!.amountToText(initialBalance!!))
		openedData.postValue(opened)
		consideredData.postValue(considered)
		descriptionData.postValue(description)
		additionalInfoData.postValue(additionalInfo)
		imageData.postValue(image)
	}

	fun editMode(): LiveData<Boolean> = editModeData
	fun name(): LiveData<String> = nameData
	fun type(): LiveData<AccountType> = typeData
	fun initialBalanceText(): LiveData<String> = initialBalanceTextData
	fun opened(): LiveData<Boolean> = openedData
	fun considered(): LiveData<Boolean> = consideredData
	fun description(): LiveData<String> = descriptionData
	fun additionalInfo(): LiveData<String> = additionalInfoData
	fun image(): LiveData<ByteArray?> = imageData
	fun currency(): LiveData<Currency> = currencyData

	fun setName(value: String) {
		// The equality guard keeps an unchanged value from being posted again and re-notifying
		// observers.
		if (name != value) {
			name = value
			nameData.postValue(value)
		}
	}

	fun setType(value: AccountType) {
		if (type != value) {
			type = value
			typeData.postValue(value)
			// Changing the type drops any non-blank additional info; null or blank info is left as
			// it is.
			if (additionalInfo != null && !additionalInfo!!.isBlank()) {
				additionalInfo = null
				additionalInfoData.postValue(null)
			}
		}
	}

	fun setInitialBalance(value: BigDecimal) {
		// compareTo ignores scale, so 1.0 and 1.00 count as equal here, whereas BigDecimal.equals
		// would treat them as different.
		if (initialBalance!!.compareTo(value) != 0) {
			initialBalance = value
			initialBalanceTextData.postValue(currency!!.amountToText(value))
		}
	}
	// Sets is account is open
	fun setOpened(value: Boolean) {
		if (opened != value) {
			opened = value
			openedData.postValue(value)
		}
	}
	// Sets is account is considered
	fun setConsidered(value: Boolean) {
		if (considered != value) {
			considered = value
			consideredData.postValue(value)
		}
	}

	fun setDescription(value: String?) {
		if (description != value) {
			description = value
			descriptionData.postValue(value)
		}
	}

	/**
	 * The value is read by name out of the additionalInfo string through AccountHelper, with
	 * defaultValue passed through to it.
	 */
	fun <T> getAdditionalValue(name: String, defaultValue: T): T? {
		return AccountHelper.getValue(additionalInfo, name, defaultValue)
	}

	fun <T> setAdditionalValue(name: String, value: T) {
		val newAdditionalInfo = AccountHelper.setValue(additionalInfo, name, value)
		// A post happens only when the helper returns a string different from the current one.
		if (newAdditionalInfo != additionalInfo) {
			additionalInfo = newAdditionalInfo
			additionalInfoData.postValue(newAdditionalInfo)
		}
	}

	fun setImage(value: ByteArray?) {
		// This is an identity comparison: a new array with the same bytes still counts as a change
		// and is posted.
		if (image !== value) {
			image = value
			imageData.postValue(value)
		}
	}

	fun setCurrency(value: Currency) {
		if (currency != value) {
			currency = value
			value.preserveDecimals = preserveDecimals
			currencyData.postValue(currency)
			// The balance text is reformatted with the new currency, and additionalInfo is posted
			// again unchanged so its observers can refresh as well.
			initialBalanceTextData.postValue(currency!!.amountToText(initialBalance!!))
			additionalInfoData.postValue(additionalInfo)
		}
	}

	// Saves a new or updated account
	fun save(context: Context) {
		// An existing account is re-read from the database, so its fields not edited here keep
		// their stored values.
		val account = when {
			accountId.isNotEmpty() -> database.accountDao.get(accountId)
			else -> Account()
		}

		account!!.name = name!!
		account.type = type!!
		account.isOpen = opened
		account.isConsiderBalance = considered
		account.description = description
		account.additionalInfo = additionalInfo
		account.currencyId = currency!!.id
		account.image = image

		if (accountId.isNotEmpty()) {
			// A second read gives the stored considered flag, because account already holds the
			// edited value.
			val origAccount = database.accountDao.get(accountId)
			val updateDashboard = origAccount!!.isConsiderBalance != account.isConsiderBalance
			database.accountDao.update(account)
			if (updateDashboard) {
				// The dashboard is reset only when the considered flag flips.
				PreferencesHelper.resetDashboard(context)
			}
		} else {
			// For example, an initial balance of 100 gives the new account a balance of 100 plus
			// one confirmed transaction of 100 carrying the memo string.
			account.balance = initialBalance
			database.accountDao.add(account)
			if (initialBalance!!.compareTo(BigDecimal.ZERO) != 0) {
				val initialBalanceTransaction = Transaction()
				initialBalanceTransaction.amount = initialBalance!!
				initialBalanceTransaction.accountId = account.id
				initialBalanceTransaction.isConfirmed = true
				initialBalanceTransaction.memo = context.getString(R.string.account_edit_initial_balance_transaction_memo)
				database.transactionDao.add(initialBalanceTransaction)
				val notification = ModelFactory.toNotification(database, initialBalanceTransaction)
				// The pair is published with null as its first element, next to the new
				// transaction's notification.
				eventBus.publish(
					EventQueue.TRANSACTION_NOTIFICATION_EVENT,
					TransactionNotificationPair(null, notification)
				)
			}
		}
		// Published after both a create and an update.
		eventBus.publish(EventQueue.DATA_CHANGE_NOTIFICATION_EVENT, DataChangeNotification("Account", account))
	}
}
