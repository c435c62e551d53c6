/*
 * Injects a view model factory and database into editor fragments, then obtains a
 * TransactionEditViewModel scoped to the host activity, so fragments of one activity share edit
 * state.
 */
package ru.sylevex.moneywallet

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject

import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel
import ru.sylevex.moneywallet.helpers.lifecycleActivity

/** Base fragment that injects dependencies and shares [TransactionEditViewModel] with its activity. */
abstract class TransactionFragmentBase : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var database: MoneyWalletDatabase

    protected lateinit var viewModel: TransactionEditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (lifecycleActivity?.application as App).appComponent.inject(this)

        // Runs after injection because it reads viewModelFactory; subclasses can use viewModel
        // only once this onCreate has returned.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(TransactionEditViewModel::class.java)
    }
}
