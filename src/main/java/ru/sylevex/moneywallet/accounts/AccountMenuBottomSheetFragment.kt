/*
 * Shows a bottom sheet for one account with its picture, its name followed by the currency ISO
 * code in brackets, and edit and delete buttons. Each button waits 200 ms, passes the wrapped
 * Account to the matching callback if one is set, and then dismisses the sheet. The callbacks are
 * plain fields set by the caller, and the account comes in through the constructor, so neither is
 * kept in the fragment's saved state.
 */
package ru.sylevex.moneywallet.accounts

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
import ru.sylevex.moneywallet.dao.pojo.AccountWithCurrency
import ru.sylevex.moneywallet.databinding.AccountItemMenuBinding
import ru.sylevex.moneywallet.helpers.decodeSampledBitmapFromResource
import ru.sylevex.moneywallet.helpers.getImageResource
import ru.sylevex.moneywallet.models.Account
import ru.sylevex.moneywallet.models.Currency

/**
 * The account is passed to the constructor and held in a field; build the sheet with newInstance.
 * The no-arg constructor is for the FragmentManager's restore, which gets an empty account.
 */
class AccountMenuBottomSheetFragment(
    private val account: AccountWithCurrency = AccountWithCurrency().also { it.account = Account(); it.currency = Currency() }
) : BottomSheetDialogFragment() {
    // These are null on a sheet the FragmentManager rebuilds itself, and a null callback is
    // skipped by the safe call, so the button then only dismisses.
    var onEditAccount: ((Account) -> Unit)? = null
    var onDeleteAccount: ((Account) -> Unit)? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    // The `theme` property reads getTheme, so the dialog uses BottomSheetDialogTheme.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = AccountItemMenuBinding.inflate(inflater, container, false)

        // Установка изображения аккаунта.
        if (account.account.hasImage() && account.account.image != null) {
            // Decoding is tried only when the account reports an image and the path is non-null.
            // It asks for a 100 by 100 sample, and any exception falls back to the default icon
            // for the account type, as the else branch does.
            try {
                val bitmap = decodeSampledBitmapFromResource(account.account.image!!, 100, 100)
                binding.accountImage.setImageBitmap(bitmap)
            } catch (e: Exception){
                binding.accountImage.setImageResource(
                    getImageResource(
                        account.account.type
                    )
                )
            }
        } else {
            binding.accountImage.setImageResource(
                getImageResource(
                    account.account.type
                )
            )
        }
        // Название аккаунта.
        binding.accountName.text =
            account.account.name + " [" + account.currency.isoCode + "]"

        binding.edit.setOnClickListener{
            lifecycleScope.launch {
                // The coroutine runs in the fragment's lifecycleScope, so if the fragment is
                // destroyed during the delay, neither the callback nor the dismiss runs.
                // dismissAllowingStateLoss still closes the sheet after state has been saved.
                delay(200)
                onEditAccount?.let { it(account.account) }
                dismissAllowingStateLoss()
            }
        }

        binding.delete.setOnClickListener{
            lifecycleScope.launch {
                // This follows the same delay, callback and dismiss order as the edit button, with
                // onDeleteAccount.
                delay(200)
                onDeleteAccount?.let { it(account.account) }
                dismissAllowingStateLoss()
            }
        }

        return binding.root
    }

    companion object {
        fun newInstance(account: AccountWithCurrency): AccountMenuBottomSheetFragment =
            AccountMenuBottomSheetFragment(account)
    }
}
