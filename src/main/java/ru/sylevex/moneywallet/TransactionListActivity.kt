package ru.sylevex.moneywallet

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import ru.sylevex.moneywallet.models.ReviewType

/**
 * Activity that hosts the [TransactionListFragment] for a given [ReviewType].
 */
class TransactionListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val types   = ReviewType.values()
        var ordinal = this.intent?.extras?.getInt(EXTRA_REVIEW_TYPE)

        // Bundle.getInt returns 0 for a missing key, so this fallback applies only when the intent
        // or its extras are null.
        if (ordinal == null) ordinal = ReviewType.MonthExpense.ordinal

        // The ordinal must be within ReviewType.values().
        return TransactionListFragment.newInstance(types[ordinal])
    }

    companion object {
        /**
         * Prefixing the key with the class name keeps it distinct from other extras.
         */
        private val EXTRA_REVIEW_TYPE = TransactionListActivity::class.java.name + ".REVIEW_TYPE"

        /**
         * Creates intent to start [TransactionListActivity] with context of [packageContext]
         * that narrow its [reviewType] via [EXTRA_REVIEW_TYPE].
         */
        fun newIntent(packageContext: Context?, reviewType: ReviewType): Intent {
            return Intent(packageContext, TransactionListActivity::class.java).apply {
                this.putExtra(EXTRA_REVIEW_TYPE, reviewType.ordinal)
            }
        }
    }
}
