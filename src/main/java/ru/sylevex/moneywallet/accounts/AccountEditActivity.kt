/*
 * Hosts the account editing fragment in a single-fragment activity, giving it an account id from
 * the launching intent. newIntent writes that id under the same extra key that createFragment
 * reads.
 */
package ru.sylevex.moneywallet.accounts

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import java.util.UUID

import ru.sylevex.moneywallet.SingleFragmentActivity
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID

class AccountEditActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        // A missing intent, extras bundle or stored id falls back to emptyGuid(), which is also
        // newIntent's default.
        val accountId = intent?.extras?.getUUID(EXTRA_ACCOUNT_ID) ?: emptyGuid()
        return AccountEditFragment.newInstance(accountId)
    }

    companion object {
        private val EXTRA_ACCOUNT_ID = AccountEditActivity::class.java.name + ".ACCOUNT_ID"

        fun newIntent(packageContext: Context, accountId: UUID = emptyGuid()): Intent =
            Intent(packageContext, AccountEditActivity::class.java)
                .apply { putUUID(EXTRA_ACCOUNT_ID, accountId) }
    }
}
