/*
 * Registers each screen and dialog ViewModel with Dagger so that one factory can build any of
 * them. Every bind method adds one entry to a Dagger multibound map. The entry is keyed by the
 * class named in its @ViewModelKey and holds that concrete ViewModel typed as ViewModel. The last
 * method exposes ViewModelFactory as the ViewModelProvider.Factory binding. Dagger generates the
 * wiring at compile time and rejects two entries with the same key, so each ViewModel class may
 * appear here only once.
 */
package ru.sylevex.moneywallet.dagger.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import dagger.Binds
import dagger.multibindings.IntoMap

import ru.sylevex.moneywallet.Reports.ViewModels.AccountBalanceReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.DailyExpensesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.DynamicsInCategoriesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ExpenseCategoriesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.IncomeCategoriesReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.NetWorthReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ProfitAndLossReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ProjectsReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReceiversReportViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel
import ru.sylevex.moneywallet.Reports.ViewModels.TagsReportViewModel
import ru.sylevex.moneywallet.dagger.ViewModelKey
import ru.sylevex.moneywallet.dialogs.viewModels.CurrencyConvertViewModel
import ru.sylevex.moneywallet.viewModels.AccountDetailsViewModel
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel
import ru.sylevex.moneywallet.viewModels.AccountGroupEditViewModel
import ru.sylevex.moneywallet.viewModels.AmountViewModel
import ru.sylevex.moneywallet.viewModels.BudgetDetailsViewModel
import ru.sylevex.moneywallet.viewModels.CalendarViewModel
import ru.sylevex.moneywallet.viewModels.CategoriesViewModel
import ru.sylevex.moneywallet.viewModels.LoanCalculatorViewModel
import ru.sylevex.moneywallet.viewModels.ProjectsViewModel
import ru.sylevex.moneywallet.viewModels.ReceiversViewModel
import ru.sylevex.moneywallet.viewModels.TagEditViewModel
import ru.sylevex.moneywallet.viewModels.TagsViewModel
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel
import ru.sylevex.moneywallet.viewModels.TransactionsListViewModel
import ru.sylevex.moneywallet.viewModels.ViewModelFactory

/**
 * The suppression only silences unchecked-cast warnings for the module; none of the bind methods
 * below contain a cast.
 */
@Suppress("UNCHECKED_CAST")
@dagger.Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(ReportsViewModel::class)
    abstract fun bindReportsViewModel(viewModel: ReportsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoanCalculatorViewModel::class)
    abstract fun bindLoanCalculatorViewModel(viewModel: LoanCalculatorViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AccountBalanceReportViewModel::class)
    abstract fun bindAccountBalanceReportViewModel(viewModel: AccountBalanceReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DynamicsInCategoriesReportViewModel::class)
    abstract fun bindDynamicsInCategoriesReportViewModel(viewModel: DynamicsInCategoriesReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(IncomeCategoriesReportViewModel::class)
    abstract fun bindIncomeCategoriesReportViewModel(viewModel: IncomeCategoriesReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NetWorthReportViewModel::class)
    abstract fun bindNetWorthReportViewModel(viewModel: NetWorthReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfitAndLossReportViewModel::class)
    abstract fun bindProfitAndLossReportViewModel(viewModel: ProfitAndLossReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ExpenseCategoriesReportViewModel::class)
    abstract fun bindExpenseCategoriesReportViewModel(viewModel: ExpenseCategoriesReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DailyExpensesReportViewModel::class)
    abstract fun bindDailyExpensesReportViewModel(viewModel: DailyExpensesReportViewModel): ViewModel

    /**
     * Adding a ViewModel means one more method of this shape, with the class itself as both key
     * and parameter type.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AmountViewModel::class)
    abstract fun bindAmountViewModel(viewModel: AmountViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CategoriesViewModel::class)
    abstract fun bindCategoriesViewModel(viewModel: CategoriesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BudgetDetailsViewModel::class)
    abstract fun bindBudgetDetailsViewModel(viewModel: BudgetDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TransactionsListViewModel::class)
    abstract fun bindTransactionsListViewModel(viewModel: TransactionsListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TransactionEditViewModel::class)
    abstract fun bindTransactionEditViewModel(viewModel: TransactionEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AccountGroupEditViewModel::class)
    abstract fun bindAccountGroupEditViewModel(viewModel: AccountGroupEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AccountEditViewModel::class)
    abstract fun bindAccountEditViewModel(viewModel: AccountEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AccountDetailsViewModel::class)
    abstract fun bindAccountDetailsViewModel(viewModel: AccountDetailsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TagEditViewModel::class)
    abstract fun bindTagEditViewModel(viewModel: TagEditViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TagsViewModel::class)
    abstract fun bindTagsViewModel(viewModel: TagsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProjectsViewModel::class)
    abstract fun bindProjectsViewModel(viewModel: ProjectsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReceiversViewModel::class)
    abstract fun bindReceiversViewModel(viewModel: ReceiversViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProjectsReportViewModel::class)
    abstract fun bindProjectsReportViewModel(viewModel: ProjectsReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ReceiversReportViewModel::class)
    abstract fun bindReceiversViewModelReportViewModel(viewModel: ReceiversReportViewModel): ViewModel

    /**
     * As above, the key is TagsReportViewModel, whatever the method is called.
     */
    @Binds
    @IntoMap
    @ViewModelKey(TagsReportViewModel::class)
    abstract fun bindTagsViewModelReportViewModel(viewModel: TagsReportViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CalendarViewModel::class)
    abstract fun bindCalendarViewModel(viewModel: CalendarViewModel): ViewModel

    /**
     * A dialog's ViewModel is registered the same way as a screen's; the package it comes from
     * makes no difference to the map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CurrencyConvertViewModel::class)
    abstract fun bindCurrencyConvertViewModel(viewModel: CurrencyConvertViewModel): ViewModel

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
