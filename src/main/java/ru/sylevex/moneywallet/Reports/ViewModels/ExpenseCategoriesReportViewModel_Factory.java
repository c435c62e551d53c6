/*
 * Produces ExpenseCategoriesReportViewModel instances. get() fetches a MoneyWalletDatabase from
 * the provider kept since construction and passes it to newInstance, which always calls the
 * constructor, so no instance is reused. newInstance can also be called directly with a database.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ExpenseCategoriesReportViewModel_Factory implements Factory<ExpenseCategoriesReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ExpenseCategoriesReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ExpenseCategoriesReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static ExpenseCategoriesReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ExpenseCategoriesReportViewModel_Factory(databaseProvider);
  }

  public static ExpenseCategoriesReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new ExpenseCategoriesReportViewModel(database);
  }
}
