/*
 * Hosts ShortcutsFragment in a single-fragment activity and sets the shortcuts title once the base
 * onCreate has run.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SingleFragmentActivity

class ShortcutsActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return ShortcutsFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.prefs_shortcuts)
    }
}
