/*
 * Defines the app-wide Dagger component. Its generated implementation merges the bindings of the
 * five modules listed in the annotation, plus ViewModelModule, which AppModule includes. For each
 * target type it offers one members-injection method: a caller passes in an object that already
 * exists, and the generated code assigns that type's @Inject fields and methods from the graph.
 * @Singleton bindings are created on first request and then cached inside one component instance,
 * so objects share them only when they are injected from the same instance. Building the component
 * requires an AppModule instance, because that module takes the Application as a constructor
 * argument.
 */
package ru.sylevex.moneywallet.dagger.components

import dagger.Component

import javax.inject.Singleton

import ru.sylevex.moneywallet.AppAboutFragment
import ru.sylevex.moneywallet.CatalogsFragment
import ru.sylevex.moneywallet.CategoriesCatalogFragment
import ru.sylevex.moneywallet.DashboardFragment
import ru.sylevex.moneywallet.LoanCalculatorChartFragment
import ru.sylevex.moneywallet.LoanCalculatorOptionsFragment
import ru.sylevex.moneywallet.MainActivity
import ru.sylevex.moneywallet.ProjectsCatalogFragment
import ru.sylevex.moneywallet.ReceiversCatalogFragment
import ru.sylevex.moneywallet.Reports.ReportSettingsFragment
import ru.sylevex.moneywallet.Reports.ReportViewFragment
import ru.sylevex.moneywallet.Reports.ReportsActivity
import ru.sylevex.moneywallet.Reports.ReportsListFragment
import ru.sylevex.moneywallet.Reports.ReportsSimpleListFragment
import ru.sylevex.moneywallet.Reports.dialogs.AccountsSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.CategoriesSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.NewCustomReportDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.ProjectsSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.ReceiversSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.ReportDateRangeDialogFragment
import ru.sylevex.moneywallet.Reports.dialogs.TagsSelectionDialogFragment
import ru.sylevex.moneywallet.Reports.views.ReportViewFragmentBase
import ru.sylevex.moneywallet.Reports.widget.ReportWidgetConfigureActivity
import ru.sylevex.moneywallet.ScheduledTransactionListFragment
import ru.sylevex.moneywallet.SplitEditDialogFragment
import ru.sylevex.moneywallet.SyncHandlerActivity
import ru.sylevex.moneywallet.TransactionFragment
import ru.sylevex.moneywallet.TransactionFragmentBase
import ru.sylevex.moneywallet.TransactionImagesFragment
import ru.sylevex.moneywallet.TransactionListFragment
import ru.sylevex.moneywallet.accounts.AccountDetailsFragment
import ru.sylevex.moneywallet.accounts.AccountEditFragment
import ru.sylevex.moneywallet.accounts.AccountGroupEditFragment
import ru.sylevex.moneywallet.accounts.AccountListFragment
import ru.sylevex.moneywallet.accounts.BankAccountEditFragment
import ru.sylevex.moneywallet.accounts.CreditCardEditFragment
import ru.sylevex.moneywallet.accounts.DebitCardEditFragment
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidgetConfigureActivity
import ru.sylevex.moneywallet.budgets.BudgetDetailsFragment
import ru.sylevex.moneywallet.budgets.BudgetFragment
import ru.sylevex.moneywallet.budgets.BudgetListFragment
import ru.sylevex.moneywallet.calendar.CalendarViewFragment
import ru.sylevex.moneywallet.cloud.CloudServiceWrapper
import ru.sylevex.moneywallet.currencies.CurrencyFragment
import ru.sylevex.moneywallet.currencies.CurrencyListFragment
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.dagger.modules.AppModule
import ru.sylevex.moneywallet.dagger.modules.DatabaseModule
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule
import ru.sylevex.moneywallet.dagger.modules.MobileServicesModule
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetAccountSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetCategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.BudgetReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.CategoryDialogFragment
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.CurrencyTransferDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectDialogFragment
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment
import ru.sylevex.moneywallet.dialogs.ReceiverDialogFragment
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment
import ru.sylevex.moneywallet.map.LocationSelectionDialogFragmentBase
import ru.sylevex.moneywallet.preferences.DatabaseCsvExportPreferenceDialogFragmentCompat
import ru.sylevex.moneywallet.preferences.DatabaseExcelExportPreferenceDialogFragmentCompat
import ru.sylevex.moneywallet.preferences.DatabasePreferenceFragment
import ru.sylevex.moneywallet.preferences.DatabaseResetPreferenceDialogFragmentCompat
import ru.sylevex.moneywallet.preferences.SavedBackupBottomSheetFragment
import ru.sylevex.moneywallet.preferences.SettingsActivity
import ru.sylevex.moneywallet.preferences.SettingsFragment
import ru.sylevex.moneywallet.preferences.SharedDataPreferenceFragment
import ru.sylevex.moneywallet.preferences.SharedDataSubscribersPreferenceDialogFragmentCompat
import ru.sylevex.moneywallet.preferences.ShortcutEditFragment
import ru.sylevex.moneywallet.preferences.ShortcutsFragment
import ru.sylevex.moneywallet.preferences.SynchronizationPreferenceFragment
import ru.sylevex.moneywallet.services.BackupWorker
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker
import ru.sylevex.moneywallet.services.ScheduledTransactionsWorker
import ru.sylevex.moneywallet.services.SharedDataService
import ru.sylevex.moneywallet.services.TransactionsWatcherService
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker
import ru.sylevex.moneywallet.tags.TagDialogFragment
import ru.sylevex.moneywallet.tags.TagsCatalogFragment

@Singleton
@Component(
    modules = [AppModule::class,
        DatabaseModule::class,
        InternalInfrastructureModule::class,
        MobileServicesModule::class,
        SynchronizationModule::class])
interface AppComponent {
    /**
     * Members injection returns nothing and mutates the argument in place, so it has to run before
     * the object reads an injected value; reading an injected lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    fun inject(mainActivity: MainActivity)
    /**
     * Other modules cast the provided Application to App. The Application given to AppModule must
     * therefore be an App, or those providers throw ClassCastException.
     */
    fun inject(app: App)

    fun inject(dateRangeDialogFragment: ReportDateRangeDialogFragment)
    fun inject(reportSettingsFragment: ReportSettingsFragment)
    fun inject(reportsActivity: ReportsActivity)
    fun inject(categoriesSelectionDialogFragment: CategoriesSelectionDialogFragment)
    fun inject(accountsSelectionDialogFragment: AccountsSelectionDialogFragment)
    fun inject(widgetConfigureActivity: ReportWidgetConfigureActivity)
    fun inject(reportViewFragment: ReportViewFragment)
    fun inject(receiversSelectionDialogFragment: ReceiversSelectionDialogFragment)
    fun inject(projectsSelectionDialogFragment: ProjectsSelectionDialogFragment)
    fun inject(tagsSelectionDialogFragment: TagsSelectionDialogFragment)
    fun inject(newCustomReportDialogFragment: NewCustomReportDialogFragment)
    fun inject(reportsListFragment: ReportsListFragment)
    /**
     * ReportViewFragmentBase has a method next to ReportViewFragment's. An argument whose static
     * type is the base receives only the members visible from the base.
     */
    fun inject(reportFragmentBase: ReportViewFragmentBase)
    fun inject(reportsSimpleListFragment: ReportsSimpleListFragment)

    fun inject(splitEditDialogFragment: SplitEditDialogFragment)
    fun inject(transactionFragment: TransactionFragment)
    /**
     * The TransactionFragmentBase overload follows the same pattern. It is chosen whenever the
     * argument's static type has no more specific overload in this interface.
     */
    fun inject(transactionFragment: TransactionFragmentBase)
    fun inject(transactionImagesFragment: TransactionImagesFragment)
    fun inject(transactionListFragment: TransactionListFragment)
    fun inject(syncHandlerActivity: SyncHandlerActivity)
    fun inject(scheduledTransactionListFragment: ScheduledTransactionListFragment)

    fun inject(accountEditActivity: BankAccountEditFragment)
    fun inject(debitCardEditActivity: DebitCardEditFragment)
    fun inject(creditCardEditFragment: CreditCardEditFragment)
    fun inject(accountListFragment: AccountListFragment)
    fun inject(accountEditFragment: AccountEditFragment)
    fun inject(accountGroupEditFragment: AccountGroupEditFragment)
    fun inject(accountDetailsFragment: AccountDetailsFragment)

    /**
     * Both widget configuration activities are injected through this component, so they receive
     * the same singleton instances as the other targets.
     */
    fun inject(accountsBalanceWidgetConfigureActivity: AccountsBalanceWidgetConfigureActivity)

    fun inject(currencySelectionDialogFragment: CurrencyTransferDialogFragment)
    fun inject(budgetFragment: BudgetFragment)
    fun inject(budgetDetailsFragment: BudgetDetailsFragment)
    fun inject(budgetListFragment: BudgetListFragment)

    fun inject(accountSelectionDialogFragment: AccountSelectionDialogFragment)
    fun inject(categorySelectionDialogFragment: CategorySelectionDialogFragment)
    fun inject(receiverSelectionDialogFragment: ReceiverSelectionDialogFragment)
    fun inject(projectSelectionDialogFragment: ProjectSelectionDialogFragment)
    fun inject(amountDialogFragment: AmountDialogFragment)
    fun inject(budgetAccountSelectionDialogFragment: BudgetAccountSelectionDialogFragment)
    fun inject(budgetCategorySelectionDialogFragment: BudgetCategorySelectionDialogFragment)
    fun inject(budgetProjectSelectionDialogFragment: BudgetProjectSelectionDialogFragment)
    fun inject(budgetReceiverSelectionDialogFragment: BudgetReceiverSelectionDialogFragment)

    fun inject(currencyFragment: CurrencyFragment)

    fun inject(catalogsFragment: CatalogsFragment)
    fun inject(categoryDialogFragment: CategoryDialogFragment)
    fun inject(projectDialogFragment: ProjectDialogFragment)
    fun inject(categoriesCatalogFragment: CategoriesCatalogFragment)
    fun inject(receiverDialogFragment: ReceiverDialogFragment)
    fun inject(receiversCatalogFragment: ReceiversCatalogFragment)
    fun inject(projectsCatalogFragment: ProjectsCatalogFragment)
    fun inject(tagDialogFragment: TagDialogFragment)
    fun inject(tagsCatalogFragment: TagsCatalogFragment)
    fun inject(currencyListFragment: CurrencyListFragment)

    fun inject(dashboardFragment: DashboardFragment)
    fun inject(calendarViewFragment: CalendarViewFragment)
    fun inject(loanCalculatorChartFragment: LoanCalculatorChartFragment)
    fun inject(loanCalculatorOptionsFragment: LoanCalculatorOptionsFragment)

    fun inject(synchronizationWorker: SynchronizationWorker)
    fun inject(appAboutFragment: AppAboutFragment)

    fun inject(sharedDataPreferenceFragment: SharedDataPreferenceFragment)
    fun inject(shortcutsFragment: ShortcutsFragment)
    fun inject(shortcutEditFragment: ShortcutEditFragment)

    fun inject(sharedDataService: SharedDataService)
    fun inject(reminderService: TransactionsWatcherService)

    fun inject(cloudServiceWrapper: CloudServiceWrapper)

    /**
     * Only the base type is listed for location selection, so a subclass passed here receives just
     * the members declared on LocationSelectionDialogFragmentBase and above. If it requests a
     * LocationObserver, App.activity must be non-null at the moment of this call.
     */
    fun inject(locationSelectionDialogFragment: LocationSelectionDialogFragmentBase)

    fun inject(databasePreferenceFragment: DatabasePreferenceFragment)
    fun inject(databaseCsvExportPreferenceFragmentCompat: DatabaseCsvExportPreferenceDialogFragmentCompat)
    fun inject(databaseExcelExportPreferenceFragmentCompat: DatabaseExcelExportPreferenceDialogFragmentCompat)
    fun inject(databaseResetPreferenceDialogFragmentCompat: DatabaseResetPreferenceDialogFragmentCompat)
    fun inject(sharedDataSubscribersPreferenceDialogFragmentCompat: SharedDataSubscribersPreferenceDialogFragmentCompat)
    fun inject(savedBackupBottomSheetFragment: SavedBackupBottomSheetFragment)
    fun inject(backupWorker: BackupWorker)
    fun inject(scheduledTransactionsWorker: ScheduledTransactionsWorker)
    fun inject(settingsActivity: SettingsActivity)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(synchronizationPreferenceFragment: SynchronizationPreferenceFragment)
    fun inject(databaseMaintenanceWorker: DatabaseMaintenanceWorker)
}
