/*
 * Creates DynamicsInCategoriesReportViewModel objects through Dagger's Factory interface. Each
 * get() call obtains one MoneyWalletDatabase from the stored provider and hands it to newInstance,
 * which always constructs a new ViewModel. create only wraps the provider.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DynamicsInCategoriesReportViewModel_Factory implements Factory<DynamicsInCategoriesReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public DynamicsInCategoriesReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DynamicsInCategoriesReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static DynamicsInCategoriesReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new DynamicsInCategoriesReportViewModel_Factory(databaseProvider);
  }

  public static DynamicsInCategoriesReportViewModel newInstance(
      MoneyWalletDatabase database) {
    return new DynamicsInCategoriesReportViewModel(database);
  }
}
