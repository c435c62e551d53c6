/*
 * Shows a bottom-sheet menu with edit and delete actions for the one budget passed to the
 * constructor. The host sets onEdit and onDelete after creating the fragment. A tap on either
 * action waits 200 ms in the fragment's lifecycle scope, then passes the budget to the matching
 * callback and dismisses the sheet.
 */
package ru.sylevex.moneywallet.budgets

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.sylevex.moneywallet.R
import ru.sylevex.moneywallet.databinding.BudgetItemMenuBinding
import ru.sylevex.moneywallet.models.Budget

class BudgetMenuBottomSheetFragment(private val budget: Budget = Budget()) :
    BottomSheetDialogFragment() {
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Both callbacks start as null and are called with ?., so an action whose callback is unset
     * only dismisses the sheet.
     */
    var onEdit: ((Budget) -> Unit)? = null
    var onDelete: ((Budget) -> Unit)? = null

    /**
     * Uses the style returned by getTheme, so the sheet always gets BottomSheetDialogTheme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BudgetItemMenuBinding.inflate(inflater, container, false)

        binding.accountName.text = budget.name

        binding.edit.setOnClickListener {
            lifecycleScope.launch {
                // This coroutine runs in lifecycleScope, so if the fragment's lifecycle is
                // destroyed during the delay, neither the callback nor the dismissal runs.
                delay(200)
                onEdit?.invoke(budget)
                // Unlike dismiss(), this does not throw if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss()
            }
        }

        binding.delete.setOnClickListener {
            lifecycleScope.launch {
                delay(200)
                onDelete?.invoke(budget)
                dismissAllowingStateLoss()
            }
        }

        return binding.root
    }

    companion object {

        fun newInstance(
            budget: Budget
        ) = BudgetMenuBottomSheetFragment(budget)
    }
}
