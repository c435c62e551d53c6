/*
 * Builds LoanCalculatorViewModel from a MoneyWalletDatabase and an Application. get() pulls both
 * values from their providers when called and passes them to newInstance, which creates a new view
 * model each time. Here the database comes first and the application second, matching this
 * constructor, which is the reverse of the budget details factory. Since the two types differ,
 * passing them in the wrong order does not compile.
 */
package ru.sylevex.moneywallet.viewModels;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class LoanCalculatorViewModel_Factory implements Factory<LoanCalculatorViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<Application> applicationProvider;

  public LoanCalculatorViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<Application> applicationProvider) {
    this.databaseProvider = databaseProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoanCalculatorViewModel get() {
    return newInstance(databaseProvider.get(), applicationProvider.get());
  }

  public static LoanCalculatorViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<Application> applicationProvider) {
    return new LoanCalculatorViewModel_Factory(databaseProvider, applicationProvider);
  }

  public static LoanCalculatorViewModel newInstance(
      MoneyWalletDatabase database,
      Application application) {
    return new LoanCalculatorViewModel(database, application);
  }
}
