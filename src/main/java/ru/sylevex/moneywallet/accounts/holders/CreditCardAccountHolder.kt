/*
 * Extends the account row for credit card accounts with an available amount and a spending
 * progress bar, both computed from a credit limit kept in the account's additional info.
 */
package ru.sylevex.moneywallet.accounts.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import java.math.BigDecimal
import java.math.MathContext
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.AccountDao
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.helpers.AccountHelper

class CreditCardAccountHolder(
    view: View,
    clickHandler: ((account: AccountWithCurrency) -> Unit),
    contextMenuHandler: ((account: AccountWithCurrency) -> Unit)?
) : AccountHolder(view, clickHandler, contextMenuHandler) {

    private val availableTitleTextView: TextView = itemView.findViewById(R.id.available_title)
    private val availableValueTextView: TextView = itemView.findViewById(R.id.available_value)
    private val spendingProgressBar: ProgressBar = itemView.findViewById(R.id.progress)

    override fun bind(
        account: AccountWithCurrency,
        reorder: Boolean,
        accountDao: AccountDao
    ) {
        // Runs first so the balance has already been loaded and the shared views filled.
        super.bind(account, reorder, accountDao)

        val creditLimit = AccountHelper.getValue(
            account.account.additionalInfo,
            "CreditLimit",
            BigDecimal.ZERO
        )

        if (creditLimit.compareTo(BigDecimal.ZERO) != 0) {
            availableTitleTextView.visibility = View.VISIBLE
            availableValueTextView.visibility = View.VISIBLE
            spendingProgressBar.visibility = View.VISIBLE
            // Balance minus limit, traced into progress: a balance of 200 with a limit of 1000
            // gives -800 and progress 80. A balance of -300 gives -1300 and progress 130, since
            // the absolute ratio is not capped here and toInt drops any fraction.
            val available = (account.account.balance ?: BigDecimal.ZERO) - creditLimit
            availableValueTextView.text = account.currency.amountToText(available)
            spendingProgressBar.progress = BigDecimal.valueOf(100)
                .times(
                    available.divide(
                        creditLimit,
                        MathContext.DECIMAL128
                    ).abs()
                )
                .toInt()
        } else {
            // Hidden again here because recycled holders may still show these views from an
            // earlier card.
            availableTitleTextView.visibility = View.GONE
            availableValueTextView.visibility = View.GONE
            spendingProgressBar.visibility = View.GONE
        }
    }
}
