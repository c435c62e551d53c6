/*
 * Builds a new Transaction from a ScheduledTransaction by copying its account, receiver, amount,
 * category, project, confirmation flag, memo and contact. The date is set to the current time, and
 * the number and memo may be derived on the way.
 */
package ru.sylevex.moneywallet.services

import android.content.Context

import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.helpers.MemoTemplatesHelper
import ru.sylevex.moneywallet.models.ScheduledTransaction
import ru.sylevex.moneywallet.models.Transaction

object TransactionFactory {
    @JvmStatic
    fun fromScheduledTransaction(scheduledTransaction: ScheduledTransaction, db: MoneyWalletDatabase?, context: Context?): Transaction {
        val output = Transaction()
        output.receiverId = scheduledTransaction.receiverId
        // The date is the moment of the call, not a date kept by the schedule; it is set before
        // the memo step because template processing reads output.date.
        val calendar = Calendar.getInstance(Locale.getDefault())
        output.date = calendar.time
        output.accountId = scheduledTransaction.accountId
        output.amount = scheduledTransaction.amount
        output.categoryId = scheduledTransaction.categoryId
        output.projectId = scheduledTransaction.projectId
        output.isConfirmed = scheduledTransaction.isConfirmed

        if (scheduledTransaction.isGenerateNumber) {
            // With a null db the safe call yields null, so numbering restarts at 1. A latest
            // number of "41" gives "42", and a latest number that is not an integer makes toInt()
            // throw NumberFormatException.
            val latestNumber: String? = db?.transactionDao?.getLatestNumber(output.accountId)
            // next number follows the latest one, numbering starts at 1
            output.number = (if (latestNumber.isNullOrEmpty()) 1 else latestNumber.toInt() + 1).toString()
        }

        if (scheduledTransaction.memo != null) {
            // Without a context the memo is copied with its templates unexpanded.
            if (context != null) {
                output.memo = MemoTemplatesHelper.processTemplates(context, scheduledTransaction.memo, output.date)
            } else {
                output.memo = scheduledTransaction.memo
            }
        }
        output.contact = scheduledTransaction.contact

        return output
    }
}
