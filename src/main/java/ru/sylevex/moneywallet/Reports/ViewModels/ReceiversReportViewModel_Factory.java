/*
 * Builds ReceiversReportViewModel objects. Each get() asks the stored provider for a
 * MoneyWalletDatabase and passes it to newInstance, which constructs a fresh ViewModel every time.
 * create wraps the provider, and newInstance serves callers with a database.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ReceiversReportViewModel_Factory implements Factory<ReceiversReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ReceiversReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ReceiversReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static ReceiversReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ReceiversReportViewModel_Factory(databaseProvider);
  }

  public static ReceiversReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new ReceiversReportViewModel(database);
  }
}
