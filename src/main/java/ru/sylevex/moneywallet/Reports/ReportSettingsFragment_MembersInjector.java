/*
 * Sets two fields of a ReportSettingsFragment, viewModelFactory and database, each from a Provider
 * held since construction. injectMembers takes one value from each provider per call, the factory
 * first and then the database. Both are written through public static setters that also accept
 * ready values.
 */
package ru.sylevex.moneywallet.Reports;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ReportSettingsFragment_MembersInjector implements MembersInjector<ReportSettingsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ReportSettingsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<ReportSettingsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ReportSettingsFragment_MembersInjector(viewModelFactoryProvider, databaseProvider);
  }

  @Override
  public void injectMembers(ReportSettingsFragment instance) {
    // A provider that throws here stops injection, leaving the database field unset.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectViewModelFactory(ReportSettingsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectDatabase(ReportSettingsFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }
}
