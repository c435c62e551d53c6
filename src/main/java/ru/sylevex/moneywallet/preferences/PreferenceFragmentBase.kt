/*
 * Base preference screen that, when created, scrolls to the preference whose key arrives in the
 * host activity's scrollTo intent extra.
 */
package ru.sylevex.moneywallet.preferences

import android.os.Bundle

import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceFragmentCompat

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.helpers.lifecycleActivity

abstract class PreferenceFragmentBase : PreferenceFragmentCompat() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = lifecycleActivity?.intent?.extras
        if (bundle?.containsKey("scrollTo") == true) {
            val target = bundle.getString("scrollTo", "")
            // Removing the extra keeps a recreated fragment that reads the same intent from
            // scrolling again.
            lifecycleActivity?.intent?.removeExtra("scrollTo")
            lifecycleScope.launch {
                // The scroll is delayed 200 ms, so it runs after onCreate has returned.
                delay(200)
                scrollToPreference(target)
            }
        }
    }
}
