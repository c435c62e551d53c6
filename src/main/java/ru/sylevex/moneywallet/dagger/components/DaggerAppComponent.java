/*
 * Builds the app's object graph and fills the injectable fields of its activities, fragments,
 * dialogs, services, workers and the App object. The builder collects five module objects, of
 * which only AppModule must be given, and the private constructor passes them to initialize, which
 * wires the Provider fields in dependency order without creating any service yet. Most service
 * providers are wrapped in DoubleCheck, so the first get() creates the object and every later
 * get() returns that same instance. The view-model providers are unscoped and feed a class-keyed
 * map behind one shared ViewModelFactory. Each public inject overload forwards to a private method
 * that reads providers and assigns the target's fields through its members injector.
 */
package ru.sylevex.moneywallet.dagger.components;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import ru.sylevex.moneywallet.AppAboutFragment;
import ru.sylevex.moneywallet.AppStoreCheck;
import ru.sylevex.moneywallet.CatalogsFragment;
import ru.sylevex.moneywallet.CatalogsFragment_MembersInjector;
import ru.sylevex.moneywallet.CategoriesCatalogFragment;
import ru.sylevex.moneywallet.CategoriesCatalogFragment_MembersInjector;
import ru.sylevex.moneywallet.DashboardFragment;
import ru.sylevex.moneywallet.DashboardFragment_MembersInjector;
import ru.sylevex.moneywallet.LoanCalculatorChartFragment;
import ru.sylevex.moneywallet.LoanCalculatorChartFragment_MembersInjector;
import ru.sylevex.moneywallet.LoanCalculatorOptionsFragment;
import ru.sylevex.moneywallet.LoanCalculatorOptionsFragment_MembersInjector;
import ru.sylevex.moneywallet.MainActivity;
import ru.sylevex.moneywallet.MainActivity_MembersInjector;
import ru.sylevex.moneywallet.ProjectsCatalogFragment;
import ru.sylevex.moneywallet.ProjectsCatalogFragment_MembersInjector;
import ru.sylevex.moneywallet.ReceiversCatalogFragment;
import ru.sylevex.moneywallet.ReceiversCatalogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.ReportSettingsFragment;
import ru.sylevex.moneywallet.Reports.ReportSettingsFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.ReportViewFragment;
import ru.sylevex.moneywallet.Reports.ReportViewFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.ReportsActivity;
import ru.sylevex.moneywallet.Reports.ReportsActivity_MembersInjector;
import ru.sylevex.moneywallet.Reports.ReportsListFragment;
import ru.sylevex.moneywallet.Reports.ReportsListFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.ReportsSimpleListFragment;
import ru.sylevex.moneywallet.Reports.ReportsSimpleListFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.ViewModels.AccountBalanceReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.AccountBalanceReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.DailyExpensesReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.DailyExpensesReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.DynamicsInCategoriesReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.DynamicsInCategoriesReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.ExpenseCategoriesReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.ExpenseCategoriesReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.IncomeCategoriesReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.IncomeCategoriesReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.NetWorthReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.NetWorthReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.ProfitAndLossReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.ProfitAndLossReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.ProjectsReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.ProjectsReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.ReceiversReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.ReceiversReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.ReportsViewModel_Factory;
import ru.sylevex.moneywallet.Reports.ViewModels.TagsReportViewModel;
import ru.sylevex.moneywallet.Reports.ViewModels.TagsReportViewModel_Factory;
import ru.sylevex.moneywallet.Reports.dialogs.AccountsSelectionDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.AccountsSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.dialogs.CategoriesSelectionDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.CategoriesSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.dialogs.NewCustomReportDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.NewCustomReportDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.dialogs.ProjectsSelectionDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.ProjectsSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.dialogs.ReceiversSelectionDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.ReceiversSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.dialogs.ReportDateRangeDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.ReportDateRangeDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.dialogs.TagsSelectionDialogFragment;
import ru.sylevex.moneywallet.Reports.dialogs.TagsSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.Reports.views.ReportViewFragmentBase;
import ru.sylevex.moneywallet.Reports.views.ReportViewFragmentBase_MembersInjector;
import ru.sylevex.moneywallet.Reports.widget.ReportWidgetConfigureActivity;
import ru.sylevex.moneywallet.Reports.widget.ReportWidgetConfigureActivity_MembersInjector;
import ru.sylevex.moneywallet.ScheduledTransactionListFragment;
import ru.sylevex.moneywallet.ScheduledTransactionListFragment_MembersInjector;
import ru.sylevex.moneywallet.SplitEditDialogFragment;
import ru.sylevex.moneywallet.SplitEditDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.SyncHandlerActivity;
import ru.sylevex.moneywallet.SyncHandlerActivity_MembersInjector;
import ru.sylevex.moneywallet.TransactionFragment;
import ru.sylevex.moneywallet.TransactionFragmentBase;
import ru.sylevex.moneywallet.TransactionFragmentBase_MembersInjector;
import ru.sylevex.moneywallet.TransactionFragment_MembersInjector;
import ru.sylevex.moneywallet.TransactionImagesFragment;
import ru.sylevex.moneywallet.TransactionImagesFragment_MembersInjector;
import ru.sylevex.moneywallet.TransactionListFragment;
import ru.sylevex.moneywallet.TransactionListFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.AccountDetailsFragment;
import ru.sylevex.moneywallet.accounts.AccountDetailsFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.AccountEditFragment;
import ru.sylevex.moneywallet.accounts.AccountEditFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.AccountGroupEditFragment;
import ru.sylevex.moneywallet.accounts.AccountGroupEditFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.AccountListFragment;
import ru.sylevex.moneywallet.accounts.AccountListFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.BankAccountEditFragment;
import ru.sylevex.moneywallet.accounts.BankAccountEditFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.CreditCardEditFragment;
import ru.sylevex.moneywallet.accounts.CreditCardEditFragment_MembersInjector;
import ru.sylevex.moneywallet.accounts.DebitCardEditFragment;
import ru.sylevex.moneywallet.accounts.DebitCardEditFragment_MembersInjector;
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidgetConfigureActivity;
import ru.sylevex.moneywallet.accountsWidget.AccountsBalanceWidgetConfigureActivity_MembersInjector;
import ru.sylevex.moneywallet.budgets.BudgetDetailsFragment;
import ru.sylevex.moneywallet.budgets.BudgetDetailsFragment_MembersInjector;
import ru.sylevex.moneywallet.budgets.BudgetFragment;
import ru.sylevex.moneywallet.budgets.BudgetFragment_MembersInjector;
import ru.sylevex.moneywallet.budgets.BudgetListFragment;
import ru.sylevex.moneywallet.budgets.BudgetListFragment_MembersInjector;
import ru.sylevex.moneywallet.calendar.CalendarViewFragment;
import ru.sylevex.moneywallet.calendar.CalendarViewFragment_MembersInjector;
import ru.sylevex.moneywallet.cloud.CloudService;
import ru.sylevex.moneywallet.cloud.CloudServiceWrapper;
import ru.sylevex.moneywallet.cloud.CloudServiceWrapper_MembersInjector;
import ru.sylevex.moneywallet.currencies.CurrencyFragment;
import ru.sylevex.moneywallet.currencies.CurrencyFragment_MembersInjector;
import ru.sylevex.moneywallet.currencies.CurrencyListFragment;
import ru.sylevex.moneywallet.currencies.CurrencyListFragment_MembersInjector;
import ru.sylevex.moneywallet.dagger.App;
import ru.sylevex.moneywallet.dagger.App_MembersInjector;
import ru.sylevex.moneywallet.dagger.modules.AppModule;
import ru.sylevex.moneywallet.dagger.modules.AppModule_ProvideApplicationFactory;
import ru.sylevex.moneywallet.dagger.modules.DatabaseModule;
import ru.sylevex.moneywallet.dagger.modules.DatabaseModule_ProvideMoneyWalletDatabaseFactory;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule_ProvideAppStoreCheckFactory;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule_ProvideCurrencyInfoRepositoryFactory;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule_ProvideEventBusFactory;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule_ProvideOneDriveAuthWrapperFactory;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule_ProvideOneDriveServiceFactory;
import ru.sylevex.moneywallet.dagger.modules.InternalInfrastructureModule_ProvideWorkerStorageRepositoryFactory;
import ru.sylevex.moneywallet.dagger.modules.MobileServicesModule;
import ru.sylevex.moneywallet.dagger.modules.MobileServicesModule_ProvideAppUpdateCheckFactory;
import ru.sylevex.moneywallet.dagger.modules.MobileServicesModule_ProvideLocationObserverFactory;
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule;
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule_ProvideLicenseServiceFactory;
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule_ProvidePurchaseServiceFactory;
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule_ProvideSyncAuthWrapperFactory;
import ru.sylevex.moneywallet.dagger.modules.SynchronizationModule_ProvideSyncServiceFactory;
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.data.source.location.LocationObserver;
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.AccountSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment;
import ru.sylevex.moneywallet.dialogs.AmountDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.BudgetAccountSelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.BudgetAccountSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.BudgetCategorySelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.BudgetCategorySelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.BudgetProjectSelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.BudgetProjectSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.BudgetReceiverSelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.BudgetReceiverSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.CategoryDialogFragment;
import ru.sylevex.moneywallet.dialogs.CategoryDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.CategorySelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.CurrencyTransferDialogFragment;
import ru.sylevex.moneywallet.dialogs.CurrencyTransferDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.ProjectDialogFragment;
import ru.sylevex.moneywallet.dialogs.ProjectDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.ProjectSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.ReceiverDialogFragment;
import ru.sylevex.moneywallet.dialogs.ReceiverDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment;
import ru.sylevex.moneywallet.dialogs.ReceiverSelectionDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.dialogs.viewModels.CurrencyConvertViewModel;
import ru.sylevex.moneywallet.dialogs.viewModels.CurrencyConvertViewModel_Factory;
import ru.sylevex.moneywallet.domain.AppUpdateCheck;
import ru.sylevex.moneywallet.domain.WorkerStorageRepository;
import ru.sylevex.moneywallet.eventbus.EventBus;
import ru.sylevex.moneywallet.map.LocationSelectionDialogFragmentBase;
import ru.sylevex.moneywallet.map.LocationSelectionDialogFragmentBase_MembersInjector;
import ru.sylevex.moneywallet.preferences.DatabaseCsvExportPreferenceDialogFragmentCompat;
import ru.sylevex.moneywallet.preferences.DatabaseCsvExportPreferenceDialogFragmentCompat_MembersInjector;
import ru.sylevex.moneywallet.preferences.DatabaseExcelExportPreferenceDialogFragmentCompat;
import ru.sylevex.moneywallet.preferences.DatabaseExcelExportPreferenceDialogFragmentCompat_MembersInjector;
import ru.sylevex.moneywallet.preferences.DatabasePreferenceFragment;
import ru.sylevex.moneywallet.preferences.DatabasePreferenceFragment_MembersInjector;
import ru.sylevex.moneywallet.preferences.DatabaseResetPreferenceDialogFragmentCompat;
import ru.sylevex.moneywallet.preferences.DatabaseResetPreferenceDialogFragmentCompat_MembersInjector;
import ru.sylevex.moneywallet.preferences.SavedBackupBottomSheetFragment;
import ru.sylevex.moneywallet.preferences.SavedBackupBottomSheetFragment_MembersInjector;
import ru.sylevex.moneywallet.preferences.SettingsActivity;
import ru.sylevex.moneywallet.preferences.SettingsActivity_MembersInjector;
import ru.sylevex.moneywallet.preferences.SettingsFragment;
import ru.sylevex.moneywallet.preferences.SharedDataPreferenceFragment;
import ru.sylevex.moneywallet.preferences.SharedDataPreferenceFragment_MembersInjector;
import ru.sylevex.moneywallet.preferences.SharedDataSubscribersPreferenceDialogFragmentCompat;
import ru.sylevex.moneywallet.preferences.SharedDataSubscribersPreferenceDialogFragmentCompat_MembersInjector;
import ru.sylevex.moneywallet.preferences.ShortcutEditFragment;
import ru.sylevex.moneywallet.preferences.ShortcutEditFragment_MembersInjector;
import ru.sylevex.moneywallet.preferences.ShortcutsFragment;
import ru.sylevex.moneywallet.preferences.ShortcutsFragment_MembersInjector;
import ru.sylevex.moneywallet.preferences.SynchronizationPreferenceFragment;
import ru.sylevex.moneywallet.preferences.SynchronizationPreferenceFragment_MembersInjector;
import ru.sylevex.moneywallet.services.BackupWorker;
import ru.sylevex.moneywallet.services.BackupWorker_MembersInjector;
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker;
import ru.sylevex.moneywallet.services.DatabaseMaintenanceWorker_MembersInjector;
import ru.sylevex.moneywallet.services.ScheduledTransactionsWorker;
import ru.sylevex.moneywallet.services.ScheduledTransactionsWorker_MembersInjector;
import ru.sylevex.moneywallet.services.SharedDataService;
import ru.sylevex.moneywallet.services.SharedDataService_MembersInjector;
import ru.sylevex.moneywallet.services.TransactionsWatcherService;
import ru.sylevex.moneywallet.services.TransactionsWatcherService_MembersInjector;
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository;
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker;
import ru.sylevex.moneywallet.synchronization.SynchronizationWorker_MembersInjector;
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService;
import ru.sylevex.moneywallet.synchronization.domain.service.SyncService;
import ru.sylevex.moneywallet.tags.TagDialogFragment;
import ru.sylevex.moneywallet.tags.TagDialogFragment_MembersInjector;
import ru.sylevex.moneywallet.tags.TagsCatalogFragment;
import ru.sylevex.moneywallet.tags.TagsCatalogFragment_MembersInjector;
import ru.sylevex.moneywallet.viewModels.AccountDetailsViewModel;
import ru.sylevex.moneywallet.viewModels.AccountDetailsViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel;
import ru.sylevex.moneywallet.viewModels.AccountEditViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.AccountGroupEditViewModel;
import ru.sylevex.moneywallet.viewModels.AccountGroupEditViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.AmountViewModel;
import ru.sylevex.moneywallet.viewModels.AmountViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.BudgetDetailsViewModel;
import ru.sylevex.moneywallet.viewModels.BudgetDetailsViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.CalendarViewModel;
import ru.sylevex.moneywallet.viewModels.CalendarViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.CategoriesViewModel;
import ru.sylevex.moneywallet.viewModels.CategoriesViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.LoanCalculatorViewModel;
import ru.sylevex.moneywallet.viewModels.LoanCalculatorViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.ProjectsViewModel;
import ru.sylevex.moneywallet.viewModels.ProjectsViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.ReceiversViewModel;
import ru.sylevex.moneywallet.viewModels.ReceiversViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.TagEditViewModel;
import ru.sylevex.moneywallet.viewModels.TagEditViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.TagsViewModel;
import ru.sylevex.moneywallet.viewModels.TagsViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel;
import ru.sylevex.moneywallet.viewModels.TransactionEditViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.TransactionsListViewModel;
import ru.sylevex.moneywallet.viewModels.TransactionsListViewModel_Factory;
import ru.sylevex.moneywallet.viewModels.ViewModelFactory;
import ru.sylevex.moneywallet.viewModels.ViewModelFactory_Factory;

/**
 * The unchecked and rawtypes suppressions cover the raw (Provider) casts used in initialize when
 * each typed view-model provider is stored in a map whose values are declared as
 * Provider<ViewModel>.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent implements AppComponent {
  private final DaggerAppComponent appComponent = this;

  // Holds the single database for this component, built on first get() from the application
  // provider. Many fragments, dialogs, activities and services below read it, and most view-model
  // factories capture it, so they all share one instance.
  private Provider<MoneyWalletDatabase> provideMoneyWalletDatabaseProvider;

  // Singleton currency repository built from the internal infrastructure module and the
  // Application. Only CurrencyFragment, CurrencyListFragment and CurrencyTransferDialogFragment
  // read it.
  private Provider<CurrencyInfoRepository> provideCurrencyInfoRepositoryProvider;

  // One EventBus per component. Seven view-model factories capture it, and many fragments, both
  // services, SyncHandlerActivity, MainActivity and App receive it, so all of them hold the same
  // bus object.
  private Provider<EventBus> provideEventBusProvider;

  // The MSALWrapper from the synchronization module. provideOneDriveAuthWrapperProvider below has
  // the same type but is a separate singleton from another module. MainActivity, SettingsActivity,
  // SynchronizationPreferenceFragment, SynchronizationWorker, SyncHandlerActivity and the license
  // service get this one.
  private Provider<MSALWrapper> provideSyncAuthWrapperProvider;

  // Singleton CloudService built with the Application. MainActivity, SettingsActivity,
  // SyncHandlerActivity, SharedDataService and both shared-data preference screens receive it.
  private Provider<CloudService> provideOneDriveServiceProvider;

  // Read only when a MainActivity is injected, so its DoubleCheck creates the object on the first
  // MainActivity injection and not before.
  private Provider<AppUpdateCheck> provideAppUpdateCheckProvider;

  // Like the update check, MainActivity is its only consumer in this class.
  private Provider<AppStoreCheck> provideAppStoreCheckProvider;

  // A second MSALWrapper singleton, distinct from provideSyncAuthWrapperProvider.
  // DatabasePreferenceFragment, CloudServiceWrapper, BackupWorker, SavedBackupBottomSheetFragment
  // and SyncHandlerActivity receive this one, and SyncHandlerActivity is the one target that gets
  // both wrappers.
  private Provider<MSALWrapper> provideOneDriveAuthWrapperProvider;

  // A single storage repository shared by DatabasePreferenceFragment and the four workers, so
  // settings written through the fragment and read by the workers pass through the same object.
  private Provider<WorkerStorageRepository> provideWorkerStorageRepositoryProvider;

  // Captured by the license service provider as well as injected into
  // SynchronizationPreferenceFragment and SynchronizationWorker, so all three see one purchase
  // service.
  private Provider<PurchaseService> providePurchaseServiceProvider;

  // Built from both the sync auth wrapper and the purchase service singletons. App and
  // SynchronizationPreferenceFragment receive it.
  private Provider<LicenseService> provideLicenseServiceProvider;

  // Its only consumer here is SynchronizationWorker.
  private Provider<SyncService> provideSyncServiceProvider;

  // This field and the view-model provider fields after it, down to calendarViewModelProvider, are
  // unscoped factories. Each get() constructs a new view model, and they are reached only through
  // the class-keyed map below, never injected directly.
  private Provider<BudgetDetailsViewModel> budgetDetailsViewModelProvider;

  private Provider<LoanCalculatorViewModel> loanCalculatorViewModelProvider;

  private Provider<ReportsViewModel> reportsViewModelProvider;

  private Provider<AccountBalanceReportViewModel> accountBalanceReportViewModelProvider;

  private Provider<NetWorthReportViewModel> netWorthReportViewModelProvider;

  private Provider<ProfitAndLossReportViewModel> profitAndLossReportViewModelProvider;

  private Provider<ProjectsReportViewModel> projectsReportViewModelProvider;

  private Provider<IncomeCategoriesReportViewModel> incomeCategoriesReportViewModelProvider;

  private Provider<ExpenseCategoriesReportViewModel> expenseCategoriesReportViewModelProvider;

  private Provider<DynamicsInCategoriesReportViewModel> dynamicsInCategoriesReportViewModelProvider;

  private Provider<DailyExpensesReportViewModel> dailyExpensesReportViewModelProvider;

  private Provider<ReceiversReportViewModel> receiversReportViewModelProvider;

  private Provider<TagsReportViewModel> tagsReportViewModelProvider;

  private Provider<AccountEditViewModel> accountEditViewModelProvider;

  private Provider<AccountDetailsViewModel> accountDetailsViewModelProvider;

  private Provider<ReceiversViewModel> receiversViewModelProvider;

  private Provider<CategoriesViewModel> categoriesViewModelProvider;

  private Provider<ProjectsViewModel> projectsViewModelProvider;

  private Provider<CurrencyConvertViewModel> currencyConvertViewModelProvider;

  private Provider<AccountGroupEditViewModel> accountGroupEditViewModelProvider;

  private Provider<TransactionEditViewModel> transactionEditViewModelProvider;

  private Provider<TagsViewModel> tagsViewModelProvider;

  private Provider<TagEditViewModel> tagEditViewModelProvider;

  private Provider<CalendarViewModel> calendarViewModelProvider;

  // Supplies the map from view-model class to its provider that ViewModelFactory is built on. It
  // is not wrapped in DoubleCheck, but its only consumer, the ViewModelFactory provider, is.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Root of the graph: the Application taken from the required AppModule. The database, four
  // view-model factories, the location observer, the currency repository and the cloud service are
  // all built from it.
  private Provider<Application> provideApplicationProvider;

  // One ViewModelFactory per component. Every fragment, dialog and activity that asks for a
  // view-model factory receives this same object.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Built from the mobile-services module and the application provider. Every other service field
  // in this class holds a DoubleCheck, and this one does not.
  private Provider<LocationObserver> provideLocationObserverProvider;

  // Private, so the only way to get an instance is Builder.build, which hands over five non-null
  // modules. All wiring happens in initialize before the constructor returns, so no inject call
  // can see an unassigned provider field.
  private DaggerAppComponent(AppModule appModuleParam, DatabaseModule databaseModuleParam,
      InternalInfrastructureModule internalInfrastructureModuleParam,
      MobileServicesModule mobileServicesModuleParam,
      SynchronizationModule synchronizationModuleParam) {
    initialize(appModuleParam, databaseModuleParam, internalInfrastructureModuleParam, mobileServicesModuleParam, synchronizationModuleParam);
  }

  // Entry point. Callers must at least set appModule and then call build, which throws if
  // appModule was never given.
  public static Builder builder() {
    return new Builder();
  }

  // Assigns every provider field so that a provider is always assigned before it is passed to
  // another factory's create, because create stores the provider object it receives. Passing a
  // field that is still null would store null, and the failure would surface only later, on the
  // first get(). Nothing is constructed here: DoubleCheck and the factories defer all work until
  // get().
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final DatabaseModule databaseModuleParam,
      final InternalInfrastructureModule internalInfrastructureModuleParam,
      final MobileServicesModule mobileServicesModuleParam,
      final SynchronizationModule synchronizationModuleParam) {
    // DoubleCheck caches the first result and locks during first creation, so concurrent first
    // calls still yield one Application for the whole component.
    this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
    // Needs the application provider, which is why that is assigned first. For example, the first
    // DashboardFragment injection calls get() here, which fetches the Application and builds the
    // database; every later get() from any consumer returns that same database.
    this.provideMoneyWalletDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideMoneyWalletDatabaseFactory.create(databaseModuleParam, provideApplicationProvider));
    // View-model factories are not wrapped, so each get() builds a fresh BudgetDetailsViewModel
    // holding the shared Application and database. Arguments follow each factory's own parameter
    // order.
    this.budgetDetailsViewModelProvider = BudgetDetailsViewModel_Factory.create(provideApplicationProvider, provideMoneyWalletDatabaseProvider);
    // Takes database first and application second, the reverse of the factory above; swapping them
    // would not compile because the types differ.
    this.loanCalculatorViewModelProvider = LoanCalculatorViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideApplicationProvider);
    // The reports list view model depends only on the Application and never touches the database
    // provider.
    this.reportsViewModelProvider = ReportsViewModel_Factory.create(provideApplicationProvider);
    // The report view models from here through tagsReportViewModelProvider each take only the
    // database provider.
    this.netWorthReportViewModelProvider = NetWorthReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.accountBalanceReportViewModelProvider = AccountBalanceReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.profitAndLossReportViewModelProvider = ProfitAndLossReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.projectsReportViewModelProvider = ProjectsReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.incomeCategoriesReportViewModelProvider = IncomeCategoriesReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.expenseCategoriesReportViewModelProvider = ExpenseCategoriesReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.dynamicsInCategoriesReportViewModelProvider = DynamicsInCategoriesReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.dailyExpensesReportViewModelProvider = DailyExpensesReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.receiversReportViewModelProvider = ReceiversReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.tagsReportViewModelProvider = TagsReportViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    // The event bus is assigned here, just before the first view-model factory that captures it.
    // Moving this assignment below those factories would hand them null.
    this.provideEventBusProvider = DoubleCheck.provider(InternalInfrastructureModule_ProvideEventBusFactory.create(internalInfrastructureModuleParam));
    // The edit view models from here on combine the shared database with the shared bus. The bus
    // is the same instance that AccountDetailsFragment and many list fragments receive directly.
    this.accountEditViewModelProvider = AccountEditViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    // Unlike its neighbours, this factory takes only the database and no event bus.
    this.accountDetailsViewModelProvider = AccountDetailsViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.receiversViewModelProvider = ReceiversViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    this.categoriesViewModelProvider = CategoriesViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    this.projectsViewModelProvider = ProjectsViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    // Only the database is captured here. CurrencyTransferDialogFragment, which obtains this view
    // model through the factory, gets the currency repository separately.
    this.currencyConvertViewModelProvider = CurrencyConvertViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.accountGroupEditViewModelProvider = AccountGroupEditViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    // The one view-model factory that captures all three shared services: application, database
    // and event bus.
    this.transactionEditViewModelProvider = TransactionEditViewModel_Factory.create(provideApplicationProvider, provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    this.tagsViewModelProvider = TagsViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    this.tagEditViewModelProvider = TagEditViewModel_Factory.create(provideMoneyWalletDatabaseProvider, provideEventBusProvider);
    this.calendarViewModelProvider = CalendarViewModel_Factory.create(provideMoneyWalletDatabaseProvider);
    // Registers 26 entries, matching the capacity hint passed to builder. Each typed provider is
    // cast to a raw Provider to fit Provider<ViewModel>. AmountViewModel and
    // TransactionsListViewModel factories are created inline with no arguments because they take
    // no dependencies, so they have no fields. Example: a lookup of CalendarViewModel.class yields
    // calendarViewModelProvider, whose get() builds a new CalendarViewModel on the shared
    // database. A class missing from this map has no entry for ViewModelFactory to find.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(26).put(BudgetDetailsViewModel.class, (Provider) budgetDetailsViewModelProvider).put(AmountViewModel.class, (Provider) AmountViewModel_Factory.create()).put(LoanCalculatorViewModel.class, (Provider) loanCalculatorViewModelProvider).put(ReportsViewModel.class, (Provider) reportsViewModelProvider).put(NetWorthReportViewModel.class, (Provider) netWorthReportViewModelProvider).put(AccountBalanceReportViewModel.class, (Provider) accountBalanceReportViewModelProvider).put(ProfitAndLossReportViewModel.class, (Provider) profitAndLossReportViewModelProvider).put(ProjectsReportViewModel.class, (Provider) projectsReportViewModelProvider).put(IncomeCategoriesReportViewModel.class, (Provider) incomeCategoriesReportViewModelProvider).put(ExpenseCategoriesReportViewModel.class, (Provider) expenseCategoriesReportViewModelProvider).put(DynamicsInCategoriesReportViewModel.class, (Provider) dynamicsInCategoriesReportViewModelProvider).put(DailyExpensesReportViewModel.class, (Provider) dailyExpensesReportViewModelProvider).put(ReceiversReportViewModel.class, (Provider) receiversReportViewModelProvider).put(TagsReportViewModel.class, (Provider) tagsReportViewModelProvider).put(AccountEditViewModel.class, (Provider) accountEditViewModelProvider).put(TransactionsListViewModel.class, (Provider) TransactionsListViewModel_Factory.create()).put(AccountDetailsViewModel.class, (Provider) accountDetailsViewModelProvider).put(ReceiversViewModel.class, (Provider) receiversViewModelProvider).put(CategoriesViewModel.class, (Provider) categoriesViewModelProvider).put(ProjectsViewModel.class, (Provider) projectsViewModelProvider).put(CurrencyConvertViewModel.class, (Provider) currencyConvertViewModelProvider).put(AccountGroupEditViewModel.class, (Provider) accountGroupEditViewModelProvider).put(TransactionEditViewModel.class, (Provider) transactionEditViewModelProvider).put(TagsViewModel.class, (Provider) tagsViewModelProvider).put(TagEditViewModel.class, (Provider) tagEditViewModelProvider).put(CalendarViewModel.class, (Provider) calendarViewModelProvider).build();
    // The factory is created once, on first get(), so every fragment shares it, while each map
    // entry it holds still builds a fresh view model per get().
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Unscoped: TransactionFragment, ReceiverSelectionDialogFragment and
    // LocationSelectionDialogFragmentBase each receive a new observer, built on the current activity.
    this.provideLocationObserverProvider = MobileServicesModule_ProvideLocationObserverFactory.create(mobileServicesModuleParam, provideApplicationProvider);
    // Captures the application provider, so the first currency repository request may also trigger
    // creation of the Application if nothing else has.
    this.provideCurrencyInfoRepositoryProvider = DoubleCheck.provider(InternalInfrastructureModule_ProvideCurrencyInfoRepositoryFactory.create(internalInfrastructureModuleParam, provideApplicationProvider));
    // Takes no other providers. It must be assigned before the license service provider, which
    // captures it.
    this.provideSyncAuthWrapperProvider = DoubleCheck.provider(SynchronizationModule_ProvideSyncAuthWrapperFactory.create(synchronizationModuleParam));
    // The field is typed CloudService; the module method receives the Application through the
    // captured provider.
    this.provideOneDriveServiceProvider = DoubleCheck.provider(InternalInfrastructureModule_ProvideOneDriveServiceFactory.create(internalInfrastructureModuleParam, provideApplicationProvider));
    // Uses only the mobile-services module object, so a replacement module passed to the builder
    // changes which update check MainActivity receives.
    this.provideAppUpdateCheckProvider = DoubleCheck.provider(MobileServicesModule_ProvideAppUpdateCheckFactory.create(mobileServicesModuleParam));
    // Depends on nothing but the internal infrastructure module.
    this.provideAppStoreCheckProvider = DoubleCheck.provider(InternalInfrastructureModule_ProvideAppStoreCheckFactory.create(internalInfrastructureModuleParam));
    // A separate call into the internal infrastructure module, giving a second MSALWrapper
    // singleton that is independent of the one from the synchronization module.
    this.provideOneDriveAuthWrapperProvider = DoubleCheck.provider(InternalInfrastructureModule_ProvideOneDriveAuthWrapperFactory.create(internalInfrastructureModuleParam));
    // Without DoubleCheck each worker would get its own repository; wrapping it makes the fragment
    // and all workers share one.
    this.provideWorkerStorageRepositoryProvider = DoubleCheck.provider(InternalInfrastructureModule_ProvideWorkerStorageRepositoryFactory.create(internalInfrastructureModuleParam));
    // Assigned before the license service provider because that factory captures this field.
    this.providePurchaseServiceProvider = DoubleCheck.provider(SynchronizationModule_ProvidePurchaseServiceFactory.create(synchronizationModuleParam));
    // Captures the two singletons assigned just above, so the license service talks to the same
    // auth wrapper and purchase service that SynchronizationWorker and
    // SynchronizationPreferenceFragment receive. Moving this line above either of them would
    // capture null.
    this.provideLicenseServiceProvider = DoubleCheck.provider(SynchronizationModule_ProvideLicenseServiceFactory.create(synchronizationModuleParam, provideSyncAuthWrapperProvider, providePurchaseServiceProvider));
    // Assigned last because nothing else captures it; only SynchronizationWorker reads it.
    this.provideSyncServiceProvider = DoubleCheck.provider(SynchronizationModule_ProvideSyncServiceFactory.create(synchronizationModuleParam));
  }

  // Each public overload below forwards to its private counterpart and discards the returned
  // instance. Java picks the overload from the argument's static type, so an object passed through
  // a variable of a base type gets only the fields set for that base type.
  @Override
  public void inject(TransactionFragment transactionFragment) {
    injectTransactionFragment(transactionFragment);
  }

  @Override
  public void inject(DashboardFragment dashboardFragment) {
    injectDashboardFragment(dashboardFragment);
  }

  @Override
  public void inject(AccountDetailsFragment accountDetailsFragment) {
    injectAccountDetailsFragment(accountDetailsFragment);
  }

  @Override
  public void inject(AccountEditFragment accountEditFragment) {
    injectAccountEditFragment(accountEditFragment);
  }

  @Override
  public void inject(BudgetFragment budgetFragment) {
    injectBudgetFragment(budgetFragment);
  }

  @Override
  public void inject(BudgetListFragment budgetListFragment) {
    injectBudgetListFragment(budgetListFragment);
  }

  @Override
  public void inject(CurrencyFragment currencyFragment) {
    injectCurrencyFragment(currencyFragment);
  }

  @Override
  public void inject(CurrencyListFragment currencyListFragment) {
    injectCurrencyListFragment(currencyListFragment);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(SplitEditDialogFragment splitEditDialogFragment) {
    injectSplitEditDialogFragment(splitEditDialogFragment);
  }

  @Override
  public void inject(ScheduledTransactionListFragment scheduledTransactionListFragment) {
    injectScheduledTransactionListFragment(scheduledTransactionListFragment);
  }

  // Sets database and view-model factory only. A caller that passes its object typed as
  // TransactionFragmentBase gets no location observer, whatever the runtime class.
  @Override
  public void inject(TransactionFragmentBase transactionFragmentBase) {
    injectTransactionFragmentBase(transactionFragmentBase);
  }

  @Override
  public void inject(AccountSelectionDialogFragment accountSelectionDialogFragment) {
    injectAccountSelectionDialogFragment(accountSelectionDialogFragment);
  }

  @Override
  public void inject(AmountDialogFragment amountDialogFragment) {
    injectAmountDialogFragment(amountDialogFragment);
  }

  @Override
  public void inject(BudgetProjectSelectionDialogFragment budgetProjectSelectionDialogFragment) {
    injectBudgetProjectSelectionDialogFragment(budgetProjectSelectionDialogFragment);
  }

  @Override
  public void inject(BudgetReceiverSelectionDialogFragment budgetReceiverSelectionDialogFragment) {
    injectBudgetReceiverSelectionDialogFragment(budgetReceiverSelectionDialogFragment);
  }

  @Override
  public void inject(CategorySelectionDialogFragment categorySelectionDialogFragment) {
    injectCategorySelectionDialogFragment(categorySelectionDialogFragment);
  }

  @Override
  public void inject(ProjectSelectionDialogFragment projectSelectionDialogFragment) {
    injectProjectSelectionDialogFragment(projectSelectionDialogFragment);
  }

  @Override
  public void inject(ReceiverSelectionDialogFragment receiverSelectionDialogFragment) {
    injectReceiverSelectionDialogFragment(receiverSelectionDialogFragment);
  }

  @Override
  public void inject(AccountListFragment accountListFragment) {
    injectAccountListFragment(accountListFragment);
  }

  @Override
  public void inject(DatabasePreferenceFragment databasePreferenceFragment) {
    injectDatabasePreferenceFragment(databasePreferenceFragment);
  }

  @Override
  public void inject(TransactionsWatcherService transactionsWatcherService) {
    injectTransactionsWatcherService(transactionsWatcherService);
  }

  @Override
  public void inject(SharedDataService sharedDataService) {
    injectSharedDataService(sharedDataService);
  }

  @Override
  public void inject(
      SharedDataSubscribersPreferenceDialogFragmentCompat sharedDataSubscribersPreferenceDialogFragmentCompat) {
    injectSharedDataSubscribersPreferenceDialogFragmentCompat(sharedDataSubscribersPreferenceDialogFragmentCompat);
  }

  @Override
  public void inject(SharedDataPreferenceFragment sharedDataPreferenceFragment) {
    injectSharedDataPreferenceFragment(sharedDataPreferenceFragment);
  }

  @Override
  public void inject(TransactionListFragment transactionListFragment) {
    injectTransactionListFragment(transactionListFragment);
  }

  @Override
  public void inject(BudgetDetailsFragment budgetDetailsFragment) {
    injectBudgetDetailsFragment(budgetDetailsFragment);
  }

  @Override
  public void inject(CategoryDialogFragment categoryDialogFragment) {
    injectCategoryDialogFragment(categoryDialogFragment);
  }

  @Override
  public void inject(ReceiverDialogFragment receiverDialogFragment) {
    injectReceiverDialogFragment(receiverDialogFragment);
  }

  @Override
  public void inject(ProjectDialogFragment projectDialogFragment) {
    injectProjectDialogFragment(projectDialogFragment);
  }

  @Override
  public void inject(LoanCalculatorOptionsFragment loanCalculatorOptionsFragment) {
    injectLoanCalculatorOptionsFragment(loanCalculatorOptionsFragment);
  }

  @Override
  public void inject(LoanCalculatorChartFragment loanCalculatorChartFragment) {
    injectLoanCalculatorChartFragment(loanCalculatorChartFragment);
  }

  @Override
  public void inject(ReportsActivity reportsActivity) {
    injectReportsActivity(reportsActivity);
  }

  @Override
  public void inject(ReportsListFragment reportsListFragment) {
    injectReportsListFragment(reportsListFragment);
  }

  @Override
  public void inject(ReportsSimpleListFragment reportsSimpleListFragment) {
    injectReportsSimpleListFragment(reportsSimpleListFragment);
  }

  @Override
  public void inject(ReportViewFragment reportViewFragment) {
    injectReportViewFragment(reportViewFragment);
  }

  @Override
  public void inject(ReportSettingsFragment reportSettingsFragment) {
    injectReportSettingsFragment(reportSettingsFragment);
  }

  @Override
  public void inject(ReportDateRangeDialogFragment reportDateRangeDialogFragment) {
    injectReportDateRangeDialogFragment(reportDateRangeDialogFragment);
  }

  @Override
  public void inject(CatalogsFragment catalogsFragment) {
    injectCatalogsFragment(catalogsFragment);
  }

  @Override
  public void inject(ReceiversCatalogFragment receiversCatalogFragment) {
    injectReceiversCatalogFragment(receiversCatalogFragment);
  }

  @Override
  public void inject(CategoriesCatalogFragment categoriesCatalogFragment) {
    injectCategoriesCatalogFragment(categoriesCatalogFragment);
  }

  @Override
  public void inject(ProjectsCatalogFragment projectsCatalogFragment) {
    injectProjectsCatalogFragment(projectsCatalogFragment);
  }

  @Override
  public void inject(AccountsBalanceWidgetConfigureActivity accountsBalanceWidgetConfigureActivity) {
    injectAccountsBalanceWidgetConfigureActivity(accountsBalanceWidgetConfigureActivity);
  }

  @Override
  public void inject(ProjectsSelectionDialogFragment projectsSelectionDialogFragment) {
    injectProjectsSelectionDialogFragment(projectsSelectionDialogFragment);
  }

  @Override
  public void inject(ReceiversSelectionDialogFragment receiversSelectionDialogFragment) {
    injectReceiversSelectionDialogFragment(receiversSelectionDialogFragment);
  }

  @Override
  public void inject(CategoriesSelectionDialogFragment categoriesSelectionDialogFragment) {
    injectCategoriesSelectionDialogFragment(categoriesSelectionDialogFragment);
  }

  @Override
  public void inject(CurrencyTransferDialogFragment currencyTransferDialogFragment) {
    injectCurrencyTransferDialogFragment(currencyTransferDialogFragment);
  }

  @Override
  public void inject(AccountGroupEditFragment accountGroupEditFragment) {
    injectAccountGroupEditFragment(accountGroupEditFragment);
  }

  @Override
  public void inject(DatabaseResetPreferenceDialogFragmentCompat databaseResetPreferenceDialogFragmentCompat) {
    injectDatabaseResetPreferenceDialogFragmentCompat(databaseResetPreferenceDialogFragmentCompat);
  }

  @Override
  public void inject(TransactionImagesFragment transactionImagesFragment) {
    injectTransactionImagesFragment(transactionImagesFragment);
  }

  @Override
  public void inject(ReportViewFragmentBase reportViewFragmentBase) {
    injectReportViewFragmentBase(reportViewFragmentBase);
  }

  @Override
  public void inject(AccountsSelectionDialogFragment accountsSelectionDialogFragment) {
    injectAccountsSelectionDialogFragment(accountsSelectionDialogFragment);
  }

  @Override
  public void inject(NewCustomReportDialogFragment newCustomReportDialogFragment) {
    injectNewCustomReportDialogFragment(newCustomReportDialogFragment);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    injectSettingsActivity(settingsActivity);
  }

  @Override
  public void inject(ShortcutsFragment shortcutsFragment) {
    injectShortcutsFragment(shortcutsFragment);
  }

  @Override
  public void inject(ShortcutEditFragment shortcutEditFragment) {
    injectShortcutEditFragment(shortcutEditFragment);
  }

  @Override
  public void inject(TagsSelectionDialogFragment tagsSelectionDialogFragment) {
    injectTagsSelectionDialogFragment(tagsSelectionDialogFragment);
  }

  @Override
  public void inject(DebitCardEditFragment debitCardEditFragment) {
    injectDebitCardEditFragment(debitCardEditFragment);
  }

  @Override
  public void inject(BankAccountEditFragment bankAccountEditFragment) {
    injectBankAccountEditFragment(bankAccountEditFragment);
  }

  @Override
  public void inject(CreditCardEditFragment creditCardEditFragment) {
    injectCreditCardEditFragment(creditCardEditFragment);
  }

  // Nothing is set on a SettingsFragment, so this call leaves the instance unchanged.
  @Override
  public void inject(SettingsFragment settingsFragment) {
  }

  // Like the SettingsFragment overload, this sets no fields and returns at once.
  @Override
  public void inject(AppAboutFragment appAboutFragment) {
  }

  @Override
  public void inject(
      DatabaseCsvExportPreferenceDialogFragmentCompat databaseCsvExportPreferenceDialogFragmentCompat) {
    injectDatabaseCsvExportPreferenceDialogFragmentCompat(databaseCsvExportPreferenceDialogFragmentCompat);
  }

  @Override
  public void inject(
      DatabaseExcelExportPreferenceDialogFragmentCompat databaseExcelExportPreferenceDialogFragmentCompat) {
    injectDatabaseExcelExportPreferenceDialogFragmentCompat(databaseExcelExportPreferenceDialogFragmentCompat);
  }

  @Override
  public void inject(ReportWidgetConfigureActivity reportWidgetConfigureActivity) {
    injectReportWidgetConfigureActivity(reportWidgetConfigureActivity);
  }

  @Override
  public void inject(CalendarViewFragment calendarViewFragment) {
    injectCalendarViewFragment(calendarViewFragment);
  }

  @Override
  public void inject(TagsCatalogFragment tagsCatalogFragment) {
    injectTagsCatalogFragment(tagsCatalogFragment);
  }

  @Override
  public void inject(TagDialogFragment tagDialogFragment) {
    injectTagDialogFragment(tagDialogFragment);
  }

  @Override
  public void inject(
      BudgetCategorySelectionDialogFragment budgetCategorySelectionDialogFragment) {
    injectBudgetCategorySelectionDialogFragment(budgetCategorySelectionDialogFragment);
  }

  @Override
  public void inject(BudgetAccountSelectionDialogFragment budgetAccountSelectionDialogFragment) {
    injectBudgetAccountSelectionDialogFragment(budgetAccountSelectionDialogFragment);
  }

  @Override
  public void inject(
      SynchronizationPreferenceFragment synchronizationPreferenceFragment) {
    injectSynchronizationPreferenceFragment(synchronizationPreferenceFragment);
  }

  // The App object receives the same license service and event bus singletons that fragments and
  // view models use, so state held by those services is visible both at application level and in
  // screens.
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  @Override
  public void inject(SynchronizationWorker synchronizationWorker) {
    injectSynchronizationWorker(synchronizationWorker);
  }

  @Override
  public void inject(CloudServiceWrapper cloudServiceWrapper) {
    injectCloudServiceWrapper(cloudServiceWrapper);
  }

  @Override
  public void inject(BackupWorker backupWorker) {
    injectBackupWorker(backupWorker);
  }

  @Override
  public void inject(DatabaseMaintenanceWorker databaseMaintenanceWorker) {
    injectDatabaseMaintenanceWorker(databaseMaintenanceWorker);
  }

  @Override
  public void inject(ScheduledTransactionsWorker scheduledTransactionsWorker) {
    injectScheduledTransactionsWorker(scheduledTransactionsWorker);
  }

  @Override
  public void inject(SyncHandlerActivity syncHandlerActivity) {
    injectSyncHandlerActivity(syncHandlerActivity);
  }

  @Override
  public void inject(SavedBackupBottomSheetFragment savedBackupBottomSheetFragment) {
    injectSavedBackupBottomSheetFragment(savedBackupBottomSheetFragment);
  }

  // Reads only the location observer, the same unscoped provider used by TransactionFragment and
  // ReceiverSelectionDialogFragment.
  @Override
  public void inject(LocationSelectionDialogFragmentBase locationSelectionDialogFragmentBase) {
    injectLocationSelectionDialogFragmentBase(locationSelectionDialogFragmentBase);
  }

  // Sets three fields. Database and view-model factory are the component singletons. The location
  // observer comes from the unscoped provider, so the module method runs again on each call
  // instead of reusing a cached object.
  private TransactionFragment injectTransactionFragment(TransactionFragment instance) {
    TransactionFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    TransactionFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    TransactionFragment_MembersInjector.injectLocationObserver(instance, provideLocationObserverProvider.get());
    return instance;
  }

  // Needs only the database. If this is the first consumer, its get() is where the database and
  // the Application are actually built.
  private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
    DashboardFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // The event bus set here is the same object the account edit view model captures, so both ends
  // of this screen share one bus.
  private AccountDetailsFragment injectAccountDetailsFragment(AccountDetailsFragment instance) {
    AccountDetailsFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    AccountDetailsFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    AccountDetailsFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // The factory it receives yields AccountEditViewModel instances that hold the same database and
  // bus this fragment can reach.
  private AccountEditFragment injectAccountEditFragment(AccountEditFragment instance) {
    AccountEditFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    AccountEditFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database plus event bus, both shared with every other screen.
  private BudgetFragment injectBudgetFragment(BudgetFragment instance) {
    BudgetFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    BudgetFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Same pair as BudgetFragment, from the same two singletons.
  private BudgetListFragment injectBudgetListFragment(BudgetListFragment instance) {
    BudgetListFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    BudgetListFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // The currency repository is created on its first get(), which can be here; it pulls the
  // Application from the application provider.
  private CurrencyFragment injectCurrencyFragment(CurrencyFragment instance) {
    CurrencyFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    CurrencyFragment_MembersInjector.injectCurrencyInfoRepository(instance, provideCurrencyInfoRepositoryProvider.get());
    return instance;
  }

  // Database, currency repository and event bus, the same three singletons that other currency
  // screens see.
  private CurrencyListFragment injectCurrencyListFragment(CurrencyListFragment instance) {
    CurrencyListFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    CurrencyListFragment_MembersInjector.injectCurrencyInfoRepository(instance, provideCurrencyInfoRepositoryProvider.get());
    CurrencyListFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Receives the widest set of services of any target here. Its msalWrapper is the synchronization
  // one, not the OneDrive auth wrapper. Because MainActivity is the only consumer of the update
  // and store checks, those two objects are created during its first injection.
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    MainActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    MainActivity_MembersInjector.injectMsalWrapper(instance, provideSyncAuthWrapperProvider.get());
    MainActivity_MembersInjector.injectCloudService(instance, provideOneDriveServiceProvider.get());
    MainActivity_MembersInjector.injectAppUpdateCheck(instance, provideAppUpdateCheckProvider.get());
    MainActivity_MembersInjector.injectAppStoreCheck(instance, provideAppStoreCheckProvider.get());
    return instance;
  }

  // Needs only the database and no view-model factory.
  private SplitEditDialogFragment injectSplitEditDialogFragment(SplitEditDialogFragment instance) {
    SplitEditDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database plus event bus.
  private ScheduledTransactionListFragment injectScheduledTransactionListFragment(
      ScheduledTransactionListFragment instance) {
    ScheduledTransactionListFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ScheduledTransactionListFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Two fields only; compare injectTransactionFragment, which also sets a location observer.
  private TransactionFragmentBase injectTransactionFragmentBase(TransactionFragmentBase instance) {
    TransactionFragmentBase_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    TransactionFragmentBase_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // A single database field.
  private AccountSelectionDialogFragment injectAccountSelectionDialogFragment(
      AccountSelectionDialogFragment instance) {
    AccountSelectionDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // The factory it gets resolves AmountViewModel through the inline no-argument entry, so that
  // view model does not depend on the database this dialog receives directly.
  private AmountDialogFragment injectAmountDialogFragment(AmountDialogFragment instance) {
    AmountDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    AmountDialogFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database only; the field setter is named injectDatabase here, while some siblings use
  // injectMDatabase, and each must match its own injector class.
  private BudgetProjectSelectionDialogFragment injectBudgetProjectSelectionDialogFragment(
      BudgetProjectSelectionDialogFragment instance) {
    BudgetProjectSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database only.
  private BudgetReceiverSelectionDialogFragment injectBudgetReceiverSelectionDialogFragment(
      BudgetReceiverSelectionDialogFragment instance) {
    BudgetReceiverSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database only.
  private CategorySelectionDialogFragment injectCategorySelectionDialogFragment(
      CategorySelectionDialogFragment instance) {
    CategorySelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database only.
  private ProjectSelectionDialogFragment injectProjectSelectionDialogFragment(
      ProjectSelectionDialogFragment instance) {
    ProjectSelectionDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Each call gets the shared database and a location observer obtained anew from the unscoped
  // provider.
  private ReceiverSelectionDialogFragment injectReceiverSelectionDialogFragment(
      ReceiverSelectionDialogFragment instance) {
    ReceiverSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ReceiverSelectionDialogFragment_MembersInjector.injectLocationObserver(instance, provideLocationObserverProvider.get());
    return instance;
  }

  // Database plus event bus.
  private AccountListFragment injectAccountListFragment(AccountListFragment instance) {
    AccountListFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    AccountListFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Receives the OneDrive auth wrapper rather than the synchronization wrapper, and the worker
  // storage singleton that the workers read as well.
  private DatabasePreferenceFragment injectDatabasePreferenceFragment(
      DatabasePreferenceFragment instance) {
    DatabasePreferenceFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    DatabasePreferenceFragment_MembersInjector.injectAuthenticator(instance, provideOneDriveAuthWrapperProvider.get());
    DatabasePreferenceFragment_MembersInjector.injectStorage(instance, provideWorkerStorageRepositoryProvider.get());
    return instance;
  }

  // Shares the database and event bus singletons with the UI, so the service and screens work on
  // the same objects.
  private TransactionsWatcherService injectTransactionsWatcherService(
      TransactionsWatcherService instance) {
    TransactionsWatcherService_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    TransactionsWatcherService_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Gets the CloudService singleton in its mWrapper field, alongside the database and event bus.
  private SharedDataService injectSharedDataService(SharedDataService instance) {
    SharedDataService_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    SharedDataService_MembersInjector.injectMWrapper(instance, provideOneDriveServiceProvider.get());
    SharedDataService_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Needs only the CloudService, shared with SharedDataService and the shared-data preference
  // screen.
  private SharedDataSubscribersPreferenceDialogFragmentCompat injectSharedDataSubscribersPreferenceDialogFragmentCompat(
      SharedDataSubscribersPreferenceDialogFragmentCompat instance) {
    SharedDataSubscribersPreferenceDialogFragmentCompat_MembersInjector.injectMWrapper(instance, provideOneDriveServiceProvider.get());
    return instance;
  }

  // CloudService only, the same instance SharedDataService holds.
  private SharedDataPreferenceFragment injectSharedDataPreferenceFragment(
      SharedDataPreferenceFragment instance) {
    SharedDataPreferenceFragment_MembersInjector.injectMWrapper(instance, provideOneDriveServiceProvider.get());
    return instance;
  }

  // Database, view-model factory and event bus; TransactionsListViewModel from that factory takes
  // no constructor dependencies.
  private TransactionListFragment injectTransactionListFragment(TransactionListFragment instance) {
    TransactionListFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    TransactionListFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    TransactionListFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Database plus the shared factory, which yields BudgetDetailsViewModel instances built on the
  // same database and Application.
  private BudgetDetailsFragment injectBudgetDetailsFragment(BudgetDetailsFragment instance) {
    BudgetDetailsFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    BudgetDetailsFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Sets the view-model factory before the database, the reverse of most siblings; each setter
  // reads its own provider, so the set of values is the same either way.
  private CategoryDialogFragment injectCategoryDialogFragment(CategoryDialogFragment instance) {
    CategoryDialogFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    CategoryDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    CategoryDialogFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Database plus event bus, and no view-model factory.
  private ReceiverDialogFragment injectReceiverDialogFragment(ReceiverDialogFragment instance) {
    ReceiverDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ReceiverDialogFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Factory, database and bus, in the same order as CategoryDialogFragment.
  private ProjectDialogFragment injectProjectDialogFragment(ProjectDialogFragment instance) {
    ProjectDialogFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    ProjectDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ProjectDialogFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Only the view-model factory. LoanCalculatorViewModel gets database and Application through its
  // own factory, so this fragment needs no database field.
  private LoanCalculatorOptionsFragment injectLoanCalculatorOptionsFragment(
      LoanCalculatorOptionsFragment instance) {
    LoanCalculatorOptionsFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Gets the same single factory as the options fragment; each request through it still builds its
  // own view model unless the fragments share a ViewModelStore.
  private LoanCalculatorChartFragment injectLoanCalculatorChartFragment(
      LoanCalculatorChartFragment instance) {
    LoanCalculatorChartFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the factory; ReportsViewModel depends on the Application alone.
  private ReportsActivity injectReportsActivity(ReportsActivity instance) {
    ReportsActivity_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private ReportsListFragment injectReportsListFragment(ReportsListFragment instance) {
    ReportsListFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private ReportsSimpleListFragment injectReportsSimpleListFragment(
      ReportsSimpleListFragment instance) {
    ReportsSimpleListFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Factory first, then database, which the fragment can use directly besides whatever its report
  // view models load.
  private ReportViewFragment injectReportViewFragment(ReportViewFragment instance) {
    ReportViewFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    ReportViewFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Same two fields as ReportViewFragment, from the same singletons.
  private ReportSettingsFragment injectReportSettingsFragment(ReportSettingsFragment instance) {
    ReportSettingsFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    ReportSettingsFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private ReportDateRangeDialogFragment injectReportDateRangeDialogFragment(
      ReportDateRangeDialogFragment instance) {
    ReportDateRangeDialogFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // A single database field.
  private CatalogsFragment injectCatalogsFragment(CatalogsFragment instance) {
    CatalogsFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Only the factory; ReceiversViewModel built through it captures the database and the event bus.
  private ReceiversCatalogFragment injectReceiversCatalogFragment(
      ReceiversCatalogFragment instance) {
    ReceiversCatalogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the factory; CategoriesViewModel captures database and bus through its own provider.
  private CategoriesCatalogFragment injectCategoriesCatalogFragment(
      CategoriesCatalogFragment instance) {
    CategoriesCatalogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the factory; ProjectsViewModel takes database and bus.
  private ProjectsCatalogFragment injectProjectsCatalogFragment(ProjectsCatalogFragment instance) {
    ProjectsCatalogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // The widget configuration activity reads only the database singleton.
  private AccountsBalanceWidgetConfigureActivity injectAccountsBalanceWidgetConfigureActivity(
      AccountsBalanceWidgetConfigureActivity instance) {
    AccountsBalanceWidgetConfigureActivity_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database plus view-model factory.
  private ProjectsSelectionDialogFragment injectProjectsSelectionDialogFragment(
      ProjectsSelectionDialogFragment instance) {
    ProjectsSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ProjectsSelectionDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database plus view-model factory.
  private ReceiversSelectionDialogFragment injectReceiversSelectionDialogFragment(
      ReceiversSelectionDialogFragment instance) {
    ReceiversSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ReceiversSelectionDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database plus view-model factory.
  private CategoriesSelectionDialogFragment injectCategoriesSelectionDialogFragment(
      CategoriesSelectionDialogFragment instance) {
    CategoriesSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    CategoriesSelectionDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Three fields. The currency repository here is the same singleton the currency screens receive,
  // while CurrencyConvertViewModel from the factory holds only the database.
  private CurrencyTransferDialogFragment injectCurrencyTransferDialogFragment(
      CurrencyTransferDialogFragment instance) {
    CurrencyTransferDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    CurrencyTransferDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    CurrencyTransferDialogFragment_MembersInjector.injectCurrencyInfoRepository(instance, provideCurrencyInfoRepositoryProvider.get());
    return instance;
  }

  // Database plus factory; AccountGroupEditViewModel from that factory also captures the event
  // bus.
  private AccountGroupEditFragment injectAccountGroupEditFragment(
      AccountGroupEditFragment instance) {
    AccountGroupEditFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    AccountGroupEditFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database only. This dialog holds the same database object every other consumer uses.
  private DatabaseResetPreferenceDialogFragmentCompat injectDatabaseResetPreferenceDialogFragmentCompat(
      DatabaseResetPreferenceDialogFragmentCompat instance) {
    DatabaseResetPreferenceDialogFragmentCompat_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private TransactionImagesFragment injectTransactionImagesFragment(
      TransactionImagesFragment instance) {
    TransactionImagesFragment_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // The same two singletons as ReportViewFragment, in the same order.
  private ReportViewFragmentBase injectReportViewFragmentBase(ReportViewFragmentBase instance) {
    ReportViewFragmentBase_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    ReportViewFragmentBase_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database plus view-model factory.
  private AccountsSelectionDialogFragment injectAccountsSelectionDialogFragment(
      AccountsSelectionDialogFragment instance) {
    AccountsSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    AccountsSelectionDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private NewCustomReportDialogFragment injectNewCustomReportDialogFragment(
      NewCustomReportDialogFragment instance) {
    NewCustomReportDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // The cloudWrapper field receives the CloudService singleton, and msalWrapper receives the
  // synchronization wrapper, matching what MainActivity gets.
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectCloudWrapper(instance, provideOneDriveServiceProvider.get());
    SettingsActivity_MembersInjector.injectMsalWrapper(instance, provideSyncAuthWrapperProvider.get());
    return instance;
  }

  // Database only.
  private ShortcutsFragment injectShortcutsFragment(ShortcutsFragment instance) {
    ShortcutsFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database plus view-model factory.
  private ShortcutEditFragment injectShortcutEditFragment(ShortcutEditFragment instance) {
    ShortcutEditFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    ShortcutEditFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database plus view-model factory.
  private TagsSelectionDialogFragment injectTagsSelectionDialogFragment(
      TagsSelectionDialogFragment instance) {
    TagsSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    TagsSelectionDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the factory; AccountEditViewModel behind it carries database and bus.
  private DebitCardEditFragment injectDebitCardEditFragment(DebitCardEditFragment instance) {
    DebitCardEditFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private BankAccountEditFragment injectBankAccountEditFragment(BankAccountEditFragment instance) {
    BankAccountEditFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private CreditCardEditFragment injectCreditCardEditFragment(CreditCardEditFragment instance) {
    CreditCardEditFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database only.
  private DatabaseCsvExportPreferenceDialogFragmentCompat injectDatabaseCsvExportPreferenceDialogFragmentCompat(
      DatabaseCsvExportPreferenceDialogFragmentCompat instance) {
    DatabaseCsvExportPreferenceDialogFragmentCompat_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database only, the same instance the CSV export dialog receives.
  private DatabaseExcelExportPreferenceDialogFragmentCompat injectDatabaseExcelExportPreferenceDialogFragmentCompat(
      DatabaseExcelExportPreferenceDialogFragmentCompat instance) {
    DatabaseExcelExportPreferenceDialogFragmentCompat_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Only the view-model factory.
  private ReportWidgetConfigureActivity injectReportWidgetConfigureActivity(
      ReportWidgetConfigureActivity instance) {
    ReportWidgetConfigureActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database plus factory; CalendarViewModel from the factory is built on that same database.
  private CalendarViewFragment injectCalendarViewFragment(CalendarViewFragment instance) {
    CalendarViewFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    CalendarViewFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the factory; TagsViewModel captures only the database.
  private TagsCatalogFragment injectTagsCatalogFragment(TagsCatalogFragment instance) {
    TagsCatalogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Only the factory; TagEditViewModel captures database and event bus.
  private TagDialogFragment injectTagDialogFragment(TagDialogFragment instance) {
    TagDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  // Database only.
  private BudgetCategorySelectionDialogFragment injectBudgetCategorySelectionDialogFragment(
      BudgetCategorySelectionDialogFragment instance) {
    BudgetCategorySelectionDialogFragment_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Database only.
  private BudgetAccountSelectionDialogFragment injectBudgetAccountSelectionDialogFragment(
      BudgetAccountSelectionDialogFragment instance) {
    BudgetAccountSelectionDialogFragment_MembersInjector.injectDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    return instance;
  }

  // Sync auth wrapper, purchase service and license service. Since the license service was built
  // from those two singletons, all three fields reference objects that share state.
  private SynchronizationPreferenceFragment injectSynchronizationPreferenceFragment(
      SynchronizationPreferenceFragment instance) {
    SynchronizationPreferenceFragment_MembersInjector.injectMsalWrapper(instance, provideSyncAuthWrapperProvider.get());
    SynchronizationPreferenceFragment_MembersInjector.injectPurchaseService(instance, providePurchaseServiceProvider.get());
    SynchronizationPreferenceFragment_MembersInjector.injectLicenseService(instance, provideLicenseServiceProvider.get());
    return instance;
  }

  // License service and event bus. A first get() of the license service here also creates the sync
  // auth wrapper and purchase service it depends on.
  private App injectApp(App instance) {
    App_MembersInjector.injectLicenseService(instance, provideLicenseServiceProvider.get());
    App_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    return instance;
  }

  // Four singletons, with no database field. The storage repository is shared with the other
  // workers and DatabasePreferenceFragment.
  private SynchronizationWorker injectSynchronizationWorker(SynchronizationWorker instance) {
    SynchronizationWorker_MembersInjector.injectSyncService(instance, provideSyncServiceProvider.get());
    SynchronizationWorker_MembersInjector.injectMsalWrapper(instance, provideSyncAuthWrapperProvider.get());
    SynchronizationWorker_MembersInjector.injectPurchaseService(instance, providePurchaseServiceProvider.get());
    SynchronizationWorker_MembersInjector.injectStorage(instance, provideWorkerStorageRepositoryProvider.get());
    return instance;
  }

  // Only the OneDrive auth wrapper, not the synchronization one.
  private CloudServiceWrapper injectCloudServiceWrapper(CloudServiceWrapper instance) {
    CloudServiceWrapper_MembersInjector.injectAuthenticator(instance, provideOneDriveAuthWrapperProvider.get());
    return instance;
  }

  // OneDrive auth wrapper plus the shared worker storage repository.
  private BackupWorker injectBackupWorker(BackupWorker instance) {
    BackupWorker_MembersInjector.injectAuthenticator(instance, provideOneDriveAuthWrapperProvider.get());
    BackupWorker_MembersInjector.injectStorage(instance, provideWorkerStorageRepositoryProvider.get());
    return instance;
  }

  // Only the worker storage repository.
  private DatabaseMaintenanceWorker injectDatabaseMaintenanceWorker(
      DatabaseMaintenanceWorker instance) {
    DatabaseMaintenanceWorker_MembersInjector.injectStorage(instance, provideWorkerStorageRepositoryProvider.get());
    // Returns the same instance it was given, as every private inject method does.
    return instance;
  }

  // Only the worker storage repository.
  private ScheduledTransactionsWorker injectScheduledTransactionsWorker(
      ScheduledTransactionsWorker instance) {
    ScheduledTransactionsWorker_MembersInjector.injectStorage(instance, provideWorkerStorageRepositoryProvider.get());
    return instance;
  }

  // The only target that receives both MSALWrapper singletons: msalWrapper from the
  // synchronization module and oneDriveAuth from the internal infrastructure module. It also gets
  // database, bus and CloudService.
  private SyncHandlerActivity injectSyncHandlerActivity(SyncHandlerActivity instance) {
    SyncHandlerActivity_MembersInjector.injectMDatabase(instance, provideMoneyWalletDatabaseProvider.get());
    SyncHandlerActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
    SyncHandlerActivity_MembersInjector.injectMsalWrapper(instance, provideSyncAuthWrapperProvider.get());
    SyncHandlerActivity_MembersInjector.injectOneDriveAuth(instance, provideOneDriveAuthWrapperProvider.get());
    SyncHandlerActivity_MembersInjector.injectCloudService(instance, provideOneDriveServiceProvider.get());
    return instance;
  }

  // Only the OneDrive auth wrapper, the same one BackupWorker uses.
  private SavedBackupBottomSheetFragment injectSavedBackupBottomSheetFragment(
      SavedBackupBottomSheetFragment instance) {
    SavedBackupBottomSheetFragment_MembersInjector.injectAuthenticator(instance, provideOneDriveAuthWrapperProvider.get());
    return instance;
  }

  // A single field from the unscoped location observer provider.
  private LocationSelectionDialogFragmentBase injectLocationSelectionDialogFragmentBase(
      LocationSelectionDialogFragmentBase instance) {
    LocationSelectionDialogFragmentBase_MembersInjector.injectLocationObserver(instance, provideLocationObserverProvider.get());
    return instance;
  }

  // Collects module objects before the component exists. Setters may be called in any order and
  // more than once, and the last value given wins.
  public static final class Builder {
    /**
     * Required: build throws if this is still null.
     */
    private AppModule appModule;

    /**
     * Optional: build creates a default DatabaseModule if this stays null.
     */
    private DatabaseModule databaseModule;

    private InternalInfrastructureModule internalInfrastructureModule;

    private MobileServicesModule mobileServicesModule;

    private SynchronizationModule synchronizationModule;

    /**
     * Private, so instances come only from DaggerAppComponent.builder().
     */
    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on a null argument, so a null module
     * fails here at once rather than reaching build.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Rejects null. To get the default DatabaseModule, leave this setter uncalled instead of
     * passing null.
     */
    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    /**
     * Rejects null; skipping the call lets build default-construct the module.
     */
    public Builder internalInfrastructureModule(
        InternalInfrastructureModule internalInfrastructureModule) {
      this.internalInfrastructureModule = Preconditions.checkNotNull(internalInfrastructureModule);
      return this;
    }

    /**
     * Rejects null; a module given here replaces the default used for the update check and the
     * location observer.
     */
    public Builder mobileServicesModule(MobileServicesModule mobileServicesModule) {
      this.mobileServicesModule = Preconditions.checkNotNull(mobileServicesModule);
      return this;
    }

    /**
     * Rejects null; skipping the call lets build default-construct the module.
     */
    public Builder synchronizationModule(SynchronizationModule synchronizationModule) {
      this.synchronizationModule = Preconditions.checkNotNull(synchronizationModule);
      return this;
    }

    /**
     * Requires appModule and fills any other missing module with a new default instance. Example:
     * builder().appModule(m).build() constructs four default modules and returns a component wired
     * around m. Each call makes a new component with its own DoubleCheck caches, so two builds
     * yield two separate databases and buses, even if they share module objects.
     */
    public AppComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming AppModule when no AppModule
      // was set, because no default can supply the Application.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // Default construction for the remaining modules; these assignments leave the Builder
      // holding the modules, so a second build reuses the same module objects.
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (internalInfrastructureModule == null) {
        this.internalInfrastructureModule = new InternalInfrastructureModule();
      }
      if (mobileServicesModule == null) {
        this.mobileServicesModule = new MobileServicesModule();
      }
      if (synchronizationModule == null) {
        this.synchronizationModule = new SynchronizationModule();
      }
      // Modules go to the private constructor in the order initialize expects them.
      return new DaggerAppComponent(appModule, databaseModule, internalInfrastructureModule, mobileServicesModule, synchronizationModule);
    }
  }
}
