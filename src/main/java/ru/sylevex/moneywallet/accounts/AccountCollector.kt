/*
 * Refreshes the account details fragment each time a flow emits an account, and ignores null
 * emissions. It stores the account and its currency on the fragment, picks the header image, sizes
 * and fills the name, then compares the cached balance with the one the account DAO reports. When
 * they agree, the balance text and memo are drawn. When they differ, the account is saved with the
 * fresh balance and neither view is touched in that pass. Setting mCurrency here comes before any
 * other collector can format amounts.
 */
package ru.sylevex.moneywallet.accounts

import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowInsets

import androidx.appcompat.widget.SearchView

import kotlinx.coroutines.flow.FlowCollector

import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.helpers.PreferencesHelper
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.getPixels
import ru.sylevex.moneywallet.models.Account

class AccountCollector(private val fragment: AccountDetailsFragment) : FlowCollector<Account?> {
    override suspend fun emit(value: Account?) {
        if (value != null) {
            fragment.mAccount = value
            fragment.adapter?.setAccount(value)
            // The lookup result may be null, which later !! uses of mCurrency would turn into a
            // crash.
            fragment.mCurrency = fragment.mDatabase.currencyDao[fragment.mAccount!!.currencyId]

            fragment.mCurrency?.preserveDecimals = PreferencesHelper.getPreserveDecimals(fragment.requireContext())

            if (fragment.mAccount!!.hasImage() && fragment.mAccount!!.image != null) {
                try {
                    val bitmap = decodeSampledBitmapFromResource(
                        requireNotNull(fragment.mAccount!!.image),
                        100,
                        100
                    )
                    fragment.binding.image.setImageBitmap(bitmap)
                } catch (_: Exception) {
                    fragment.binding.image.setImageResource(getImageResource(fragment.mAccount!!.type))
                }
            } else {
                fragment.binding.image.setImageResource(getImageResource(fragment.mAccount!!.type))
            }

            val searchView = fragment.optionsMenu?.findItem(R.id.account_details_menu_search)?.actionView as? SearchView
            // With no menu or search view yet, search counts as collapsed, so the name and balance
            // are shown.
            val isIconified = searchView?.isIconified ?: true

            val width =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val windowMetrics = fragment.requireActivity().windowManager.currentWindowMetrics
                    val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                    windowMetrics.bounds.width() - insets.left - insets.right
                } else {
                    val metrics = DisplayMetrics()
                    fragment.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                    metrics.widthPixels
                }

            // The name may use the window width, minus system-bar insets on newer APIs, less
            // getPixels(224).
            fragment.binding.name.maxWidth = width - getPixels(224, fragment.requireContext())
            // The name is blanked while the search field is expanded.
            fragment.binding.name.text = if (!isIconified) null else fragment.mAccount!!.name

            // Filling a missing balance from the DAO makes the comparison below succeed for such
            // accounts.
            if (fragment.mAccount!!.balance == null) {
                fragment.mAccount!!.balance = fragment.mDatabase.accountDao.getBalance(fragment.mAccount!!.id)
            }

            val balance = fragment.mDatabase.accountDao.getBalance(fragment.mAccount!!.id)

            // compareTo ignores scale, so 10.0 and 10.00 count as equal here.
            if (fragment.mAccount!!.balance != null && fragment.mAccount!!.balance?.compareTo(balance) == 0) {
                fragment.binding.balance.text = if (isIconified) fragment.getBalanceText() else null

                // Trimming every char up to a space also strips control characters, so a
                // description of only whitespace hides the memo.
                if (value.description != null && value.description!!.trim { it <= ' ' }.isNotEmpty()) {
                    fragment.binding.memo.visibility = View.VISIBLE
                    fragment.binding.memo.text = value.description!!.trim { it <= ' ' }
                } else {
                    fragment.binding.memo.visibility = View.GONE
                }
            } else {
                // The fresh DAO balance replaces the stale cached one and is persisted.
                fragment.mAccount!!.balance = balance

                fragment.mDatabase.accountDao.update(fragment.mAccount!!)
            }
        }
    }
}
