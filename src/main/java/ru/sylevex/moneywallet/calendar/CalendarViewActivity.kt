/*
 * Activity that supplies a fresh CalendarViewFragment through createFragment and offers newIntent,
 * which builds an explicit intent targeting this activity from any context.
 */
package ru.sylevex.moneywallet.calendar

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import ru.sylevex.moneywallet.SingleFragmentActivity

class CalendarViewActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return CalendarViewFragment.newInstance()
    }

    companion object {
        fun newIntent(packageContext: Context): Intent =
            Intent(packageContext, CalendarViewActivity::class.java)
    }

}
