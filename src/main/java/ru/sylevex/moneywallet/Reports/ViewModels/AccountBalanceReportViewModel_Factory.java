/*
 * Builds AccountBalanceReportViewModel instances behind Dagger's Factory interface. get() asks the
 * provider for a MoneyWalletDatabase and passes it to newInstance, which calls the constructor, so
 * every get() yields a new ViewModel. create only wraps the provider, and newInstance can be
 * called directly with a database.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountBalanceReportViewModel_Factory implements Factory<AccountBalanceReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public AccountBalanceReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AccountBalanceReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static AccountBalanceReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new AccountBalanceReportViewModel_Factory(databaseProvider);
  }

  public static AccountBalanceReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new AccountBalanceReportViewModel(database);
  }
}
