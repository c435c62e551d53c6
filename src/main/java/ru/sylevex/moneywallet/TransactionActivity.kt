/*
 * Hosts the transaction screen as a single-fragment activity and builds the intents that open it
 * in its modes: a plain or duplicated transaction, one for an account, one prefilled from a
 * receipt, or a scheduled transaction to edit, duplicate or edit and execute. The factory
 * functions store their options as extras, and createFragment reads them back into
 * TransactionFragment arguments. When the screen is opened from an app shortcut, onCreate reports
 * the shortcut use.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID

class TransactionActivity: SingleFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation and not on recreation, so one launch is reported once.
        // ShortcutManager is available only from API 25 (N_MR1).
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val shortcutId = intent.extras?.getString("shortcut_ID")
            if (!shortcutId.isNullOrBlank()) {
                val shortcutManager = getSystemService(ShortcutManager::class.java)
                shortcutManager?.reportShortcutUsed(shortcutId)
            }
        }
    }

    companion object {
        /**
         * Prefixing each key with the class name keeps these extras apart from those of other
         * components. Only the receipt key is public.
         */
        private val EXTRA_TRANSACTION_ID = TransactionActivity::class.java.name + ".TRANSACTION_ID"
        private val EXTRA_SCHEDULED_TRANSACTION_ID = TransactionActivity::class.java.name + ".SCHEDULED_TRANSACTION_ID"
        private val EXTRA_DUPLICATE = TransactionActivity::class.java.name + ".DUPLICATE"
        private val EXTRA_SCHEDULE = TransactionActivity::class.java.name + ".SCHEDULE"
        private val EXTRA_EDIT_AND_EXECUTE = TransactionActivity::class.java.name + ".EDIT_AND_EXECUTE"
        private val EXTRA_DATE = TransactionActivity::class.java.name + ".DATE"
        private val EXTRA_AMOUNT = TransactionActivity::class.java.name + ".AMOUNT"
        private val EXTRA_ACCOUNT_ID = TransactionActivity::class.java.name + ".ACCOUNT_ID"
        val EXTRA_RECEIPT_INFO = TransactionActivity::class.java.name + ".RECEIPT_INFO"

        fun newIntentForAccount(packageContext: Context, accountId: UUID): Intent {
            val intent = newIntent(packageContext)
            intent.putUUID(EXTRA_ACCOUNT_ID, accountId)
            return intent
        }

        /**
         * Every extra is written even at its default value. So EXTRA_TRANSACTION_ID is always
         * present, and createFragment takes it over the scheduled id.
         */
        fun newIntent(
            packageContext: Context,
            transactionId: UUID = emptyGuid(),
            duplicate: Boolean = false,
            schedule: Boolean = false
        ): Intent {
            val intent = Intent(packageContext, TransactionActivity::class.java)
            intent.putUUID(EXTRA_TRANSACTION_ID, transactionId)
            intent.putExtra(EXTRA_DUPLICATE, duplicate)
            intent.putExtra(EXTRA_SCHEDULE, schedule)
            return intent
        }

        /**
         * Both EXTRA_DATE and EXTRA_AMOUNT are put even when they are null, because a Bundle keeps
         * the key for a null value. So createFragment always takes its early receipt branch for
         * this intent.
         */
        fun newIntent(packageContext: Context, date: Date?, amount: BigDecimal?, receiptInfo: String?): Intent {
            val intent = newIntent(packageContext)
            intent.putExtra(EXTRA_DATE, date)
            intent.putExtra(EXTRA_AMOUNT, amount)
            intent.putExtra(EXTRA_RECEIPT_INFO, receiptInfo)
            return intent
        }

        /**
         * The empty id still marks the intent as scheduled, because createFragment checks whether
         * the key exists, not its value.
         */
        fun newScheduledIntent(packageContext: Context, date: Date?): Intent {
            return newScheduledIntent(packageContext, emptyGuid(), false, date)
        }

        fun newScheduledIntent(
            packageContext: Context,
            scheduledTransactionId: UUID,
            duplicate: Boolean = false,
            date: Date? = null
        ): Intent {
            val intent = Intent(packageContext, TransactionActivity::class.java)
            intent.putUUID(EXTRA_SCHEDULED_TRANSACTION_ID, scheduledTransactionId)
            intent.putExtra(EXTRA_DUPLICATE, duplicate)
            // No amount is put here, so this date never triggers the receipt branch. It only fills
            // the date argument of the general branch.
            date?.let {
                intent.putExtra(EXTRA_DATE, it)
            }
            return intent
        }

        /**
         * Only the scheduled id and the edit-and-execute flag are set. Duplicate stays false and
         * no date is passed.
         */
        fun newScheduleExecuteIntent(packageContext: Context, scheduledTransactionId: UUID): Intent {
            val intent = Intent(packageContext, TransactionActivity::class.java)
            intent.putUUID(EXTRA_SCHEDULED_TRANSACTION_ID, scheduledTransactionId)
            intent.putExtra(EXTRA_EDIT_AND_EXECUTE, true)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        // RESULT_OK is set before any fragment exists, so a caller that started this activity for
        // a result gets RESULT_OK unless later code replaces it.
        setResult(RESULT_OK)
        var transactionId = emptyGuid()
        var scheduled = false
        var duplicate = false
        var schedule = false
        var accountId = emptyGuid()
        var editAndExecute = false
        var date: Date? = null

        if (intent != null && intent.extras != null) {
            val extras = intent.extras!!

            // The receipt case takes priority over every other extra. When both keys are present,
            // only the date, amount and receipt text reach the fragment.
            if (extras.containsKey(EXTRA_DATE) && extras.containsKey(EXTRA_AMOUNT))
                return TransactionFragment.newInstance(
                    extras.getSerializable(EXTRA_DATE) as Date?,
                    extras.getSerializable(EXTRA_AMOUNT) as BigDecimal?,
                    extras.getString(EXTRA_RECEIPT_INFO, null)
                )

            // For example, newScheduledIntent(ctx, id) holds only the scheduled key, so
            // transactionId becomes that id and scheduled becomes true. newIntent holds the
            // transaction key but not the scheduled one, so scheduled stays false.
            transactionId = if (extras.containsKey(EXTRA_TRANSACTION_ID)) getUUID(extras, EXTRA_TRANSACTION_ID)
                else getUUID(extras, EXTRA_SCHEDULED_TRANSACTION_ID)
            scheduled = extras.containsKey(EXTRA_SCHEDULED_TRANSACTION_ID)
            duplicate = extras.getBoolean(EXTRA_DUPLICATE, false)
            schedule = extras.getBoolean(EXTRA_SCHEDULE, false)
            if (extras.containsKey(EXTRA_ACCOUNT_ID)) accountId = getUUID(extras, EXTRA_ACCOUNT_ID)
            editAndExecute = extras.getBoolean(EXTRA_EDIT_AND_EXECUTE, false)
            if (extras.containsKey(EXTRA_DATE)) date = extras.getSerializable(EXTRA_DATE) as Date?
        }

        // With no extras, every value keeps its default: empty ids, all flags false and a null
        // date.
        return TransactionFragment.newInstance(transactionId, scheduled, duplicate, schedule, accountId, editAndExecute, date)
    }
}
