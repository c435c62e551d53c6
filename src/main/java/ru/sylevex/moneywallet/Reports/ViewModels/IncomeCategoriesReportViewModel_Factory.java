/*
 * Creates IncomeCategoriesReportViewModel objects. Each get() takes one MoneyWalletDatabase from
 * the stored provider and hands it to newInstance, which constructs a new ViewModel every time.
 * create just wraps the provider in a factory.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class IncomeCategoriesReportViewModel_Factory implements Factory<IncomeCategoriesReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public IncomeCategoriesReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public IncomeCategoriesReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static IncomeCategoriesReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new IncomeCategoriesReportViewModel_Factory(databaseProvider);
  }

  public static IncomeCategoriesReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new IncomeCategoriesReportViewModel(database);
  }
}
