/*
 * Opens the detail screen for one budget: newIntent puts the budget id into the intent, and
 * createFragment reads it back to build a BudgetDetailsFragment.
 */
package ru.sylevex.moneywallet.budgets

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import java.util.UUID
import ru.sylevex.moneywallet.SingleFragmentActivity
import ru.sylevex.moneywallet.helpers.emptyGuid
import ru.sylevex.moneywallet.helpers.getUUID
import ru.sylevex.moneywallet.helpers.putUUID

class BudgetDetailsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val budgetId = intent.extras?.getUUID( EXTRA_BUDGET_ID) ?: emptyGuid()
        return BudgetDetailsFragment.newInstance(budgetId)
    }

    companion object {

        /**
         * Prefixing the key with this class's name keeps it distinct from BudgetActivity's key, so
         * each activity reads only the id written by its own newIntent.
         */
        private val EXTRA_BUDGET_ID = BudgetDetailsActivity::class.java.name + "BUDGET_ID"

        fun newIntent(packageContext: Context, budgetId: UUID): Intent {
            val intent = Intent(packageContext, BudgetDetailsActivity::class.java)
            intent.putUUID(EXTRA_BUDGET_ID, budgetId)
            return intent
        }
    }
}
