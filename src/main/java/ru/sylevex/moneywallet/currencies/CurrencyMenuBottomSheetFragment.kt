/*
 * Shows a bottom-sheet menu for one currency, with its name, ISO code and suffix. It offers
 * refresh-rate, edit, delete and set-as-main actions. Refresh-rate and set-as-main are hidden when
 * the currency is the main one. Each button passes its callback property to invoke, which waits
 * 200 ms on the lifecycle scope, calls the callback with the currency if one is set, and then
 * closes the sheet.
 */
package ru.sylevex.moneywallet.currencies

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
import ru.sylevex.moneywallet.databinding.CurrencyItemMenuBinding
import ru.sylevex.moneywallet.models.Currency

/**
 * Build it through newInstance; the callbacks are set afterwards by the caller. The no-arg
 * constructor is for the FragmentManager's restore.
 */
class CurrencyMenuBottomSheetFragment(val currency: Currency = Currency()) : BottomSheetDialogFragment() {

    /**
     * These stay null until the caller assigns them; a button whose callback is null only closes
     * the sheet after the delay.
     */
    var onEdit: ((Currency) -> Unit)? = null
    var onDelete: ((Currency) -> Unit)? = null
    var onRefreshRate: ((Currency) -> Unit)? = null
    var onSetAsMain: ((Currency) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme makes the dialog use the BottomSheetDialogTheme style returned by
        // getTheme.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CurrencyItemMenuBinding.inflate(inflater, container, false).also {
            with(it) {
                currencyName.text = "${currency.name} [${currency.isoCode}, ${currency.suffix}]"
                refreshRate.setOnClickListener { invoke(onRefreshRate) }
                // The main currency gets neither a refresh-rate nor a set-as-main entry; GONE also
                // removes the space those entries would take.
                refreshRate.visibility = if (currency.isMain) View.GONE else View.VISIBLE
                edit.setOnClickListener { invoke(onEdit) }
                delete.setOnClickListener { invoke(onDelete) }
                setAsMain.setOnClickListener { invoke(onSetAsMain) }
                setAsMain.visibility = if (currency.isMain) View.GONE else View.VISIBLE
            }
        }



        return binding.root
    }

    // Waits briefly, runs the action for the currency and closes the sheet
    private fun invoke(function: ((Currency) -> Unit)?) {
        // Because this runs on the fragment's lifecycle scope, the delayed callback is cancelled
        // if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(200)
            function?.invoke(currency)
            // dismissAllowingStateLoss closes the sheet even if the fragment state has already
            // been saved.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Only wraps the constructor; callbacks must be assigned on the returned instance before
         * the user taps a button.
         */
        fun newInstance(currency: Currency): CurrencyMenuBottomSheetFragment {
            return CurrencyMenuBottomSheetFragment(currency)
        }
    }
}
