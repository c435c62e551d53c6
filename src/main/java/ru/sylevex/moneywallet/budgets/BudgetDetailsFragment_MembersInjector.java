/*
 * Fills BudgetDetailsFragment's database and viewModelFactory fields from two providers passed in
 * at construction. injectMembers reads each provider once per call, database first, and hands the
 * values to the static setters, which other code can also call one at a time.
 */
package ru.sylevex.moneywallet.budgets;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class BudgetDetailsFragment_MembersInjector implements MembersInjector<BudgetDetailsFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BudgetDetailsFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BudgetDetailsFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new BudgetDetailsFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BudgetDetailsFragment instance) {
    // The database is obtained before the factory, so if fetching it throws, the factory field is
    // left untouched.
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(BudgetDetailsFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectViewModelFactory(BudgetDetailsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
