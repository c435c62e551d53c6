/*
 * Wires CalendarViewFragment with a MoneyWalletDatabase and a ViewModelProvider.Factory. Both
 * providers are fixed at construction; injectMembers reads them once per call, database first, and
 * each static setter writes one field, so a caller can also set either field alone.
 */
package ru.sylevex.moneywallet.calendar;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class CalendarViewFragment_MembersInjector implements MembersInjector<CalendarViewFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CalendarViewFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CalendarViewFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CalendarViewFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CalendarViewFragment instance) {
    injectDatabase(instance, databaseProvider.get());
    // Runs after the database is set, so once the factory lands both fields hold values from this
    // call.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(CalendarViewFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectViewModelFactory(CalendarViewFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
