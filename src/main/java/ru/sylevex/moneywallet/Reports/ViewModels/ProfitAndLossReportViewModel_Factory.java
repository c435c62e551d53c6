/*
 * Produces ProfitAndLossReportViewModel objects via Dagger's Factory interface. get() obtains one
 * MoneyWalletDatabase from the provider and gives it to newInstance, which calls the constructor
 * each time. create only wraps the provider, and newInstance can be used with a ready database.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ProfitAndLossReportViewModel_Factory implements Factory<ProfitAndLossReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ProfitAndLossReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProfitAndLossReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static ProfitAndLossReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ProfitAndLossReportViewModel_Factory(databaseProvider);
  }

  public static ProfitAndLossReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new ProfitAndLossReportViewModel(database);
  }
}
