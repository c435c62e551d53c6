/*
 * Maps each AccountType to a drawable for accounts without an image of their own. The same lookup
 * is also offered as an extension function and as a property, with JVM names for Java callers.
 */
package ru.sylevex.moneywallet.helpers

import androidx.annotation.DrawableRes
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.models.AccountType

/** The picture shown for an account without an image of its own. */
@DrawableRes
fun getImageResource(type: AccountType): Int = when (type) {
    // The when has no else branch, so adding an AccountType will not compile until it is given a
    // drawable here.
    AccountType.Cash -> R.drawable.ic_account_cash
    AccountType.BankAccount -> R.drawable.ic_account_bank_account
    AccountType.DebitCard -> R.drawable.ic_account_debit_card
    AccountType.CreditCard -> R.drawable.ic_account_credit_card
    AccountType.Credit -> R.drawable.ic_account_credit
    AccountType.Investments -> R.drawable.ic_account_investments
    AccountType.Loan -> R.drawable.ic_account_loan
    AccountType.Other -> R.drawable.ic_account_other
}

@JvmName("imageResourceOf")
@DrawableRes
fun AccountType.getImageResource(): Int = getImageResource(this)

val AccountType.imageResource: Int @JvmName("imageResourceOfType") get() = getImageResource(this)
