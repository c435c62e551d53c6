/*
 * Shows one budget in a BudgetFragment: newIntent stores the budget id in the intent, and
 * createFragment reads it back under the same class-specific key.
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

class BudgetActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        // If the intent has no extras or the lookup gives null, emptyGuid() is passed on instead.
        val budgetId = intent.extras?.getUUID(EXTRA_BUDGET_ID) ?: emptyGuid()
        return BudgetFragment.newInstance(budgetId)
    }

    companion object {

        private val EXTRA_BUDGET_ID = BudgetActivity::class.java.name + "BUDGET_ID"

        fun newIntent(packageContext: Context?, budgetId: UUID): Intent {
            val intent = Intent(packageContext, BudgetActivity::class.java)
            intent.putUUID(EXTRA_BUDGET_ID, budgetId)
            return intent
        }
    }

}
