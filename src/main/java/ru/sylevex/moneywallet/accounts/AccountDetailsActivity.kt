/*
 * Hosts an AccountDetailsFragment for a single account. createFragment reads the account id from
 * the intent extras under EXTRA_ACCOUNT_ID and falls back to emptyGuid() when the intent, its
 * extras or the value is missing. newIntent stores the id under that same key.
 */
package ru.sylevex.moneywallet.accounts

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

import java.util.UUID

import ru.sylevex.moneywallet.SingleFragmentActivity
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID

class AccountDetailsActivity : SingleFragmentActivity(), LifecycleObserver {
    override fun createFragment(): Fragment {
        val accountId = if(intent != null && intent.extras != null) intent.extras?.getUUID(EXTRA_ACCOUNT_ID) ?: emptyGuid() else emptyGuid()
        return AccountDetailsFragment.newInstance(accountId)
    }

    companion object {
        /**
         * Prefixing the key with the class name keeps it apart from other extras.
         */
        val EXTRA_ACCOUNT_ID =
            AccountDetailsActivity::class.java.name + ".ACCOUNT_ID"

        fun newIntent(packageContext: Context, accountId: UUID): Intent {
            return Intent(packageContext, AccountDetailsActivity::class.java).apply {
                putUUID(EXTRA_ACCOUNT_ID, accountId)
            }
        }
    }
}
