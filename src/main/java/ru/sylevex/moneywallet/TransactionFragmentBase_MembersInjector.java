/*
 * Injects a MoneyWalletDatabase and a ViewModelProvider.Factory into a TransactionFragmentBase.
 * injectMembers takes one value from each provider, database first, and stores them in the
 * database and viewModelFactory fields using the static setters. The same setters can assign one
 * field on its own. Nothing here checks for null or for an earlier injection.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class TransactionFragmentBase_MembersInjector implements MembersInjector<TransactionFragmentBase> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  /**
   * Held as a Provider, so a factory is requested only when a fragment is injected.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public TransactionFragmentBase_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TransactionFragmentBase> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new TransactionFragmentBase_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TransactionFragmentBase instance) {
    injectDatabase(instance, databaseProvider.get());
    // Runs after database is assigned. If this get throws, the fragment keeps the new database and
    // its old factory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(TransactionFragmentBase instance,
      MoneyWalletDatabase database) {
    // The field must be non-private for this class to write it.
    instance.database = database;
  }

  public static void injectViewModelFactory(TransactionFragmentBase instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Overwrites any factory set earlier.
    instance.viewModelFactory = viewModelFactory;
  }
}
