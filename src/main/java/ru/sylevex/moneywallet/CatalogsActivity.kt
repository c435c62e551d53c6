/*
 * Hosts the catalogs screen as the single fragment of a SingleFragmentActivity and provides a
 * helper that builds its launch intent.
 */
package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

class CatalogsActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment = CatalogsFragment.newInstance()

    companion object {
        fun newIntent(packageContext: Context): Intent {
            return Intent(packageContext, CatalogsActivity::class.java)
        }
    }
}
