/*
 * Creates ProjectsReportViewModel instances. get() fetches a MoneyWalletDatabase from the stored
 * provider and passes it to newInstance, which always builds a new ViewModel. create merely wraps
 * the provider, and newInstance takes a database directly.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ProjectsReportViewModel_Factory implements Factory<ProjectsReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public ProjectsReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProjectsReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static ProjectsReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ProjectsReportViewModel_Factory(databaseProvider);
  }

  public static ProjectsReportViewModel newInstance(MoneyWalletDatabase database) {
    return new ProjectsReportViewModel(database);
  }
}
