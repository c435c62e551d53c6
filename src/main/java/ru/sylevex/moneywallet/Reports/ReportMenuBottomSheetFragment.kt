package ru.sylevex.moneywallet.Reports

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
import ru.sylevex.moneywallet.Reports.models.ReportPresenter
import ru.sylevex.moneywallet.databinding.ReportItemMenuBinding

/**
 * The presenter is held for the whole life of the sheet: its name fills the header and it is
 * passed to onDelete. It is null only in a sheet the FragmentManager restored.
 */
class ReportMenuBottomSheetFragment(private val presenter: ReportPresenter? = null) : BottomSheetDialogFragment() {
    /**
     * Set by the caller. When null, tapping delete still waits and then only closes the sheet.
     */
    var onDelete : ((ReportPresenter) -> Unit?)? = null

    companion object {
        fun newInstance(presenter: ReportPresenter) = ReportMenuBottomSheetFragment(presenter)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ReportItemMenuBinding.inflate(inflater, container, false)
        binding.name.text = presenter?.name
        binding.delete.setOnClickListener {
            invoke(onDelete)
        }
        return binding.root
    }

    // Runs the callback after a short delay, then closes the sheet
    private fun invoke(function: ((ReportPresenter) -> Unit?)?) {
        // Tied to lifecycleScope, so if the fragment is destroyed during the delay, neither the
        // callback nor the dismiss runs.
        lifecycleScope.launch {
            delay(200)
            if (presenter != null) function?.invoke(presenter)
            // dismissAllowingStateLoss does not throw if state was saved during the delay.
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
