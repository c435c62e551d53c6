/*
 * Opens the screen for one currency: newIntent stores the currency UUID in the intent extras under
 * a private key, and createFragment reads it back to build the CurrencyFragment.
 */
package ru.sylevex.moneywallet.currencies

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import java.util.UUID

import ru.sylevex.moneywallet.SingleFragmentActivity
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID

class CurrencyActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // A missing intent, extras bundle or id falls back to emptyGuid(), so the fragment is
        // always given a non-null id.
        val currencyId = intent?.extras?.getUUID(EXTRA_CURRENCY_ID) ?: emptyGuid()
        return CurrencyFragment.newInstance(currencyId)
    }

    companion object {

        private val EXTRA_CURRENCY_ID = CurrencyActivity::class.java.name + "CURRENCY_ID"

        fun newIntent(packageContext: Context, currencyId: UUID): Intent {
            val intent = Intent(packageContext, CurrencyActivity::class.java)
            intent.putUUID(EXTRA_CURRENCY_ID, currencyId)
            return intent
        }
    }
}
