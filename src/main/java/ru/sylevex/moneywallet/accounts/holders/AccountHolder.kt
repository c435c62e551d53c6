/*
 * Binds one account, with its currency, into a RecyclerView row: image, name, type label, closed
 * marker, balance and a reorder handle. The constructor wires row taps and context-menu requests
 * to the given handlers, passing whichever account the last bind call stored. Subclasses extend
 * bind after calling it to fill their own views. A balance that is still null is fetched from the
 * DAO during bind and written back onto the account object, so the caller's data is changed as a
 * side effect.
 */
package ru.sylevex.moneywallet.accounts.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.dao.AccountDao
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.imageResource
import ru.sylevex.moneywallet.models.AccountType

open class AccountHolder(
    view: View,
    private val clickHandler: ((account: AccountWithCurrency) -> Unit),
    private val contextMenuHandler: ((account: AccountWithCurrency) -> Unit)?
) :
    RecyclerView.ViewHolder(view) {

    /**
     * Null until bind runs; the listeners read it, so a tap on a row that was never bound does
     * nothing.
     */
    private var account: AccountWithCurrency? = null
    private val mImageView: ImageView = itemView.findViewById(R.id.account_image)
    private val mNameTextView: TextView = itemView.findViewById(R.id.account_name)
    private val mTypeTextView: TextView = itemView.findViewById(R.id.account_type)
    private val mStatusTextView: TextView = itemView.findViewById(R.id.account_closed)
    /**
     * Internal so subclasses can overwrite the balance text that bind sets here.
     */
    internal val mBalanceTextView: TextView = itemView.findViewById(R.id.account_balance)
    val mReorderImageView: ImageView = itemView.findViewById(R.id.account_reorder)

    init {
        itemView.setOnClickListener {
            account?.let { clickHandler(it) }
        }
        // Adds no menu items itself; it only passes the bound account on, and does nothing when no
        // context menu handler was given.
        itemView.setOnCreateContextMenuListener { menu, view, info ->
            account?.let { contextMenuHandler?.invoke(it) }
        }
    }

    open fun bind(
        account: AccountWithCurrency,
        reorder: Boolean,
        accountDao: AccountDao
    ) {
        this.account = account


        if (account.account.hasImage()) {
            try {
                val bmp = decodeSampledBitmapFromResource(
                    account.account.image!!,
                    100,
                    100
                )
                mImageView.setImageBitmap(bmp)
            } catch (e: Throwable) {
                mImageView.setImageResource(
                    account.account.type.imageResource
                )
            }
        } else {
            mImageView.setImageResource(
                account.account.type.imageResource
            )
        }

        mStatusTextView.visibility = if (account.account.isOpen)
            View.GONE
        else
            View.VISIBLE

        mNameTextView.text = account.account.name
        // The query runs synchronously inside bind; storing the result means rebinding the same
        // object skips it.
        if (account.account.balance == null)
            account.account.balance = accountDao.getBalance(account.account.id)
        when (account.account.type) {
            AccountType.Cash -> mTypeTextView.setText(R.string.account_type_cash)
            AccountType.Other -> mTypeTextView.setText(R.string.account_type_other)
            AccountType.BankAccount -> mTypeTextView.setText(R.string.account_type_bankaccount)
            AccountType.Investments -> mTypeTextView.setText(R.string.account_type_investments)
            AccountType.CreditCard -> mTypeTextView.setText(R.string.account_type_creditcard)
            AccountType.DebitCard -> mTypeTextView.setText(R.string.account_type_debitcard)
            AccountType.Loan -> mTypeTextView.setText(R.string.account_type_loan)
            AccountType.Credit -> mTypeTextView.setText(R.string.account_type_credit)
        }
        mBalanceTextView.text = account.currency.amountToText(account.account.balance)

        // The sign is tested after rounding to twice the currency digits, with at least 1 digit
        // assumed. With 2 digits, a balance of -0.00004 becomes -0.0000, which is not below zero,
        // so it gets the positive color.
        mBalanceTextView.setTextColor(
            ContextCompat.getColor(
                itemView.context, if ((account.account.balance
                        ?: BigDecimal.ZERO).setScale(
                        max(account.currency.digits, 1) * 2,
                        RoundingMode.HALF_UP
                    ) < BigDecimal.ZERO
                )
                    R.color.accountNegativeBalance
                else
                    R.color.accountPositiveBalance
            )
        )

        // Set on every bind, so a recycled row never keeps the handle from its previous account.
        mReorderImageView.visibility = if (reorder) View.VISIBLE else View.GONE
    }
}
