/*
 * Extends the account row for debit card accounts, showing an available amount when the account's
 * additional info holds a nonzero overdraft.
 */
package ru.sylevex.moneywallet.accounts.holders

import android.view.View
import android.widget.TextView
import java.math.BigDecimal
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.AccountDao
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.helpers.AccountHelper

class DebitCardAccountHolder(
    view: View,
    private val clickHandler: ((account: AccountWithCurrency) -> Unit),
    contextMenuHandler: ((account: AccountWithCurrency) -> Unit)?
) :
    AccountHolder(view, clickHandler, contextMenuHandler) {

    private val availableTitleTextView: TextView = itemView.findViewById(R.id.available_title)
    private val availableValueTextView: TextView = itemView.findViewById(R.id.available_value)

    override fun bind(
        account: AccountWithCurrency,
        reorder: Boolean,
        accountDao: AccountDao
    ) {
        super.bind(account, reorder, accountDao)

        val overdraft = AccountHelper.getValue(
            account.account.additionalInfo,
            "Overdraft",
            BigDecimal.ZERO
        )

        // compareTo ignores scale, so an overdraft stored as 0.00 still counts as zero.
        if (overdraft.compareTo(BigDecimal.ZERO) != 0) {
            availableTitleTextView.visibility = View.VISIBLE
            availableValueTextView.visibility = View.VISIBLE
            // The overdraft adds to the balance: a balance of -50 with an overdraft of 200 shows
            // 150 available.
            val available = (account.account.balance ?: BigDecimal.ZERO) + overdraft
            availableValueTextView.text = account.currency.amountToText(available)
        } else {
            // Both views are reset to gone because a recycled holder may keep them visible from a
            // previous account.
            availableTitleTextView.visibility = View.GONE
            availableValueTextView.visibility = View.GONE
        }
    }
}
