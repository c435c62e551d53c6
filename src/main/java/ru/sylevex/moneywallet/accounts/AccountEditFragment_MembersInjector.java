/*
 * Supplies an AccountEditFragment with a MoneyWalletDatabase and a ViewModelProvider.Factory.
 * injectMembers reads each provider once per call, database first, and hands the values to static
 * setters that assign the database and viewModelFactory fields. The setters do not check their
 * arguments or the fragment's current state.
 */
package ru.sylevex.moneywallet.accounts;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountEditFragment_MembersInjector implements MembersInjector<AccountEditFragment> {
  /**
   * Kept for the injector's lifetime and read again on every injection.
   */
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AccountEditFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AccountEditFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AccountEditFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AccountEditFragment instance) {
    injectDatabase(instance, databaseProvider.get());
    // Runs only after database is assigned. A failure here leaves that assignment in place.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(AccountEditFragment instance, MoneyWalletDatabase database) {
    // The field must be non-private in AccountEditFragment.
    instance.database = database;
  }

  public static void injectViewModelFactory(AccountEditFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Stores the factory as given, replacing any earlier one.
    instance.viewModelFactory = viewModelFactory;
  }
}
