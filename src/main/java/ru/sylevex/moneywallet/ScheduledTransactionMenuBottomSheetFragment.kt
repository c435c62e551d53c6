/*
 * Shows a bottom-sheet menu of actions for one scheduled transaction and hands the chosen action
 * back to the host through nullable callback properties. The host creates it with newInstance,
 * assigns the callbacks it needs, then shows it. Each button goes through execute, which calls the
 * matching callback with the transaction given at construction and then closes the sheet.
 */
package ru.sylevex.moneywallet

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
import ru.sylevex.moneywallet.dao.pojo.ScheduledTransactionDetails
import ru.sylevex.moneywallet.databinding.ScheduledTransactionItemMenuBinding

/**
 * The default value gives the class a no-argument constructor, which the fragment framework uses
 * when it recreates the fragment. In that case the transaction is a fresh default instance and
 * every callback is null, because nothing here saves them.
 */
class ScheduledTransactionMenuBottomSheetFragment(private val transaction: ScheduledTransactionDetails = ScheduledTransactionDetails()) : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(transaction: ScheduledTransactionDetails) = ScheduledTransactionMenuBottomSheetFragment(transaction)
    }

    /**
     * Callbacks are plain properties set by the caller after construction. If a callback is null,
     * its button only closes the sheet.
     */
    var onEdit: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null
    var onExecute: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null
    var onEditAndExecute: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null
    var onSkip: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null
    var onPostpone: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null
    var onDelete: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null
    var onDuplicate: ((transactionDetails: ScheduledTransactionDetails) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ScheduledTransactionItemMenuBinding.inflate(inflater, container, false)

        binding.edit.setOnClickListener { execute(onEdit) }
        binding.execute.setOnClickListener { execute(onExecute) }
        binding.editAndExecute.setOnClickListener { execute(onEditAndExecute) }
        binding.skip.setOnClickListener { execute(onSkip) }
        binding.postpone.setOnClickListener { execute(onPostpone) }
        binding.delete.setOnClickListener { execute(onDelete) }
        binding.duplicate.setOnClickListener { execute(onDuplicate) }

        return binding.root
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    /**
     * Every button goes through here. Running in lifecycleScope cancels the pending call if the
     * fragment is destroyed first. The 200 ms delay postpones both the callback and the dismissal.
     * dismissAllowingStateLoss does not throw if the state has already been saved.
     */
    private fun execute(function: ((transactionDetails: ScheduledTransactionDetails) -> Unit)?) {
        lifecycleScope.launch {
            delay(200L)
            function?.invoke(transaction)
            dismissAllowingStateLoss()
        }
    }
}
