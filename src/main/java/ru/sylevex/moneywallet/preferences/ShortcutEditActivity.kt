/*
 * Hosts ShortcutEditFragment and titles the screen "edit" or "create", depending on whether the
 * launch extras carry shortcut data according to ShortcutsHelper.hasData.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.SingleFragmentActivity

class ShortcutEditActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return ShortcutEditFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(if (ShortcutsHelper.hasData(intent.extras))
            R.string.prefs_shortcuts_edit else
            R.string.prefs_shortcuts_create)
    }
}
