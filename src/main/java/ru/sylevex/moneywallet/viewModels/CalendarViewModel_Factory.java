/*
 * Creates CalendarViewModel with its single MoneyWalletDatabase dependency. get() reads the
 * database provider at call time and hands the result to newInstance, so every call yields a new
 * view model. create is the static entry for wiring with a provider, and newInstance is the entry
 * for a ready database.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class CalendarViewModel_Factory implements Factory<CalendarViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public CalendarViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CalendarViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static CalendarViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new CalendarViewModel_Factory(databaseProvider);
  }

  public static CalendarViewModel newInstance(MoneyWalletDatabase database) {
    return new CalendarViewModel(database);
  }
}
