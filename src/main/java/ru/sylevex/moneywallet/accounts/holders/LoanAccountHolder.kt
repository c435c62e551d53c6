/*
 * Extends the account row for loan accounts, replacing the signed balance with its absolute value
 * and a caption that tells which side owes.
 */
package ru.sylevex.moneywallet.accounts.holders

import android.view.View
import android.widget.TextView
import java.math.BigDecimal
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.AccountDao
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency

class LoanAccountHolder(
    view: View,
    private val clickHandler: ((account: AccountWithCurrency) -> Unit),
    contextMenuHandler: ((account: AccountWithCurrency) -> Unit)?
) :
    AccountHolder(view, clickHandler, contextMenuHandler) {

    private val mBalanceCaption: TextView = itemView.findViewById(R.id.account_balance_caption)

    override fun bind(
        account: AccountWithCurrency,
        reorder: Boolean,
        accountDao: AccountDao
    ) {
        super.bind(account, reorder, accountDao)

        // Overwrites the signed text set by super.bind; a balance of -500 shows as 500 with the
        // you-owe caption.
        mBalanceTextView.text = account.currency.amountToText(account.account.balance?.abs() ?: BigDecimal.ZERO)

        if ((account.account.balance ?: BigDecimal.ZERO) > BigDecimal.ZERO) {
            mBalanceCaption.setText(R.string.account_loan_owes_you)
        } else if ((account.account.balance ?: BigDecimal.ZERO) < BigDecimal.ZERO) {
            mBalanceCaption.setText(R.string.account_loan_you_owe)
        } else {
            // A zero or null balance blanks the amount with a single space.
            mBalanceCaption.setText(R.string.dialog_ok)
            mBalanceTextView.text = " "
        }
    }
}
