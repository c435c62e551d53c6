/*
 * Produces DailyExpensesReportViewModel objects. get() takes a MoneyWalletDatabase from the stored
 * provider and passes it to newInstance, which always constructs a fresh ViewModel. create merely
 * wraps the provider, and newInstance serves callers that already hold a database.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DailyExpensesReportViewModel_Factory implements Factory<DailyExpensesReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public DailyExpensesReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DailyExpensesReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static DailyExpensesReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new DailyExpensesReportViewModel_Factory(databaseProvider);
  }

  public static DailyExpensesReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new DailyExpensesReportViewModel(database);
  }
}
