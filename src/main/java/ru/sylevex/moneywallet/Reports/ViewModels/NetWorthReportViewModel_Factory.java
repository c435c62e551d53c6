/*
 * Builds NetWorthReportViewModel instances. get() pulls a MoneyWalletDatabase from the stored
 * provider and passes it to newInstance, which always constructs a new ViewModel. create only
 * wraps the provider, and newInstance accepts a database directly.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class NetWorthReportViewModel_Factory implements Factory<NetWorthReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public NetWorthReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NetWorthReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static NetWorthReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new NetWorthReportViewModel_Factory(databaseProvider);
  }

  public static NetWorthReportViewModel newInstance(MoneyWalletDatabase database) {
    return new NetWorthReportViewModel(database);
  }
}
