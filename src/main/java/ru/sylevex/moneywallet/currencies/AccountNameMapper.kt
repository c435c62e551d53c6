/*
 * Function object that turns an Account into its name text.
 */
package ru.sylevex.moneywallet.currencies

import ru.sylevex.moneywallet.models.Account

private object AccountNameMapper : (Account) -> CharSequence {

    override fun invoke(account: Account): CharSequence = account.name
}
