/*
 * Sets the viewModelFactory and database fields of a ReportViewFragment. The constructor and
 * create only store two Providers. injectMembers then requests one factory and one database per
 * call, in that order, and assigns them through static setters usable separately with existing
 * values.
 */
package ru.sylevex.moneywallet.Reports;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ReportViewFragment_MembersInjector implements MembersInjector<ReportViewFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ReportViewFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<ReportViewFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ReportViewFragment_MembersInjector(viewModelFactoryProvider, databaseProvider);
  }

  @Override
  public void injectMembers(ReportViewFragment instance) {
    // The database is fetched only after the factory has been assigned, so a failure there leaves
    // viewModelFactory already set.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectViewModelFactory(ReportViewFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectDatabase(ReportViewFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }
}
