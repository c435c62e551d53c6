/*
 * Offers to reconcile the account with a user-entered total once that total is known. The handler
 * takes the difference between the total and the balance from the DAO. If the difference exceeds
 * one minor unit, it asks whether to add a correcting transaction. Confirming updates the stored
 * balance, inserts the transaction, and then publishes a data-change event, refreshes widgets and
 * publishes a transaction notification, in that order. Otherwise an informational dialog reports
 * that nothing needs matching.
 */
package ru.sylevex.moneywallet.accounts

import androidx.appcompat.app.AlertDialog

import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.WidgetHelper
import ru.sylevex.moneywallet.models.Transaction
import ru.sylevex.moneywallet.services.notifications.EventQueue
import ru.sylevex.moneywallet.services.notifications.ModelFactory
import ru.sylevex.moneywallet.services.notifications.models.DataChangeNotification
import ru.sylevex.moneywallet.services.notifications.models.TransactionNotificationPair
import ru.sylevex.moneywallet.helpers.lifecycleActivity

class BalanceMatchHandler(
    private val fragment: AccountDetailsFragment,
    private val amount: Ref.ObjectRef<BigDecimal?>
) :
    (BigDecimal) -> Unit {
    override fun invoke(accountTotal: BigDecimal) {
        val balance = fragment.mDatabase.accountDao.getBalance(fragment.mAccount!!.id)

        // Calculate difference that needs to be corrected
        val difference = accountTotal.subtract(balance)
        // Scaling by the currency's digits measures the gap in minor units. With 2 digits, a
        // difference of 0.015 becomes 1.5 and triggers the prompt, while 0.01 becomes exactly 1
        // and does not, so a one-unit gap counts as matched.
        if (difference.scaleByPowerOfTen(fragment.mCurrency!!.digits).abs() > BigDecimal.ONE) {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.account_details_matching_balance)
                .setMessage(
                    String.format(
                        fragment.getString(R.string.account_details_matching_balance_create_transaction),
                        fragment.mCurrency!!.amountToText(difference),
                        fragment.mAccount!!.name,
                        fragment.mCurrency!!.amountToText(accountTotal)
                    )
                )
                .setNegativeButton(R.string.dialog_no, null)
                .setPositiveButton(R.string.dialog_yes) { _, _ ->
                    fragment.mAccount!!.balance = balance.add(difference)
                    // balance plus difference equals accountTotal, so the cached balance is saved
                    // as the entered total before the transaction is added.
                    fragment.mDatabase.accountDao.update(fragment.mAccount!!)

                    val tx = Transaction()
                    // The signed difference is the amount: positive when the total exceeds the
                    // balance, negative otherwise.
                    tx.amount = difference
                    tx.accountId = fragment.mAccount!!.id
                    tx.isConfirmed = true
                    tx.date = Calendar.getInstance(Locale.getDefault()).time
                    tx.memo = fragment.getString(R.string.account_details_matching_balance)

                    // Insert transaction in database
                    fragment.mDatabase.transactionDao.add(tx)
                    // The event carries the same tx instance that was just inserted.
                    fragment.eventBus.publish(
                        EventQueue.DATA_CHANGE_NOTIFICATION_EVENT,
                        DataChangeNotification(
                            "Transaction", tx
                        )
                    )

                    // Update widgets
                    WidgetHelper.updateAllWidgets(fragment.lifecycleActivity)

                    // Build transaction notification and send event
                    val notification = ModelFactory.toNotification(
                        fragment.mDatabase, tx
                    )
                    fragment.eventBus.publish(
                        EventQueue.TRANSACTION_NOTIFICATION_EVENT,
                        TransactionNotificationPair(null, notification)
                    )
                }
                .setCancelable(false)
                .show()
        } else {
            // The message reads amount.element when the dialog is built and shows the account's
            // cached balance, not the freshly queried one.
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.account_details_matching_balance)
                .setMessage(
                    String.format(
                        fragment.getString(R.string.account_details_matching_balance_nothing_to_match),
                        fragment.mCurrency!!.amountToText(amount.element),
                        fragment.mAccount!!.name,
                        fragment.mCurrency!!.amountToText(fragment.mAccount!!.balance)
                    )
                )
                .setNeutralButton(R.string.dialog_ok, null)
                .setCancelable(false)
                .show()
        }
    }
}
