/*
 * Hosts the account group editing fragment, giving it the group id carried in the launching
 * intent. newIntent stores the id and createFragment reads it back under one shared extra key.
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

class AccountGroupEditActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        // Without extras or a stored id, the fragment gets emptyGuid(), the same value newIntent
        // uses when no id is given.
        val accountGroupId = intent?.extras?.getUUID(EXTRA_ACCOUNT_GROUP_ID) ?: emptyGuid()
        return AccountGroupEditFragment.newInstance(accountGroupId)
    }

    companion object {
        private val EXTRA_ACCOUNT_GROUP_ID = AccountEditActivity::class.java.name + ".ACCOUNT_GROUP_ID"

        fun newIntent(packageContext: Context, accountGroupId: UUID = emptyGuid()): Intent =
            Intent(packageContext, AccountGroupEditActivity::class.java)
                .apply { putUUID(EXTRA_ACCOUNT_GROUP_ID, accountGroupId) }
    }
}
