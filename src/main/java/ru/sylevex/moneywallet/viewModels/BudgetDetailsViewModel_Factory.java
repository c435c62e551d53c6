/*
 * Builds BudgetDetailsViewModel for Dagger from an Application and a MoneyWalletDatabase. The
 * constructor only stores the two providers. get() asks each provider for a value at call time and
 * passes both to newInstance, so every get() call constructs a new view model. create wraps
 * providers for the dependency graph. newInstance builds a view model straight from objects a
 * caller already holds.
 */
package ru.sylevex.moneywallet.viewModels;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class BudgetDetailsViewModel_Factory implements Factory<BudgetDetailsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<MoneyWalletDatabase> databaseProvider;

  public BudgetDetailsViewModel_Factory(
      Provider<Application> applicationProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BudgetDetailsViewModel get() {
    return newInstance(applicationProvider.get(), databaseProvider.get());
  }

  public static BudgetDetailsViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new BudgetDetailsViewModel_Factory(applicationProvider, databaseProvider);
  }

  public static BudgetDetailsViewModel newInstance(
      Application application,
      MoneyWalletDatabase database) {
    return new BudgetDetailsViewModel(application, database);
  }
}
