/*
 * Injects an AccountDetailsFragment with its database, view-model factory and event bus. One
 * provider per field is stored at construction. Each injectMembers call asks them in turn
 * (database, factory, bus) and assigns the results through the static setters. Each setter runs
 * right after its provider returns, so a failure partway leaves the earlier fields already
 * replaced. The setters can also be called directly to set a single field.
 */
package ru.sylevex.moneywallet.accounts;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class AccountDetailsFragment_MembersInjector implements MembersInjector<AccountDetailsFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  /**
   * Held as a Provider rather than a factory, so each injected fragment triggers a fresh lookup.
   */
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Parameters follow the same order as create and injectMembers. The three types differ, so a
   * swap fails to compile.
   */
  public AccountDetailsFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AccountDetailsFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<EventBus> eventBusProvider) {
    return new AccountDetailsFragment_MembersInjector(mDatabaseProvider, mViewModelFactoryProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AccountDetailsFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(AccountDetailsFragment instance,
      MoneyWalletDatabase mDatabase) {
    // The fragment must declare mDatabase visible to this package for this write to compile.
    instance.mDatabase = mDatabase;
  }

  public static void injectMViewModelFactory(AccountDetailsFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectEventBus(AccountDetailsFragment instance, EventBus eventBus) {
    // Replaces any bus set before, with no null check.
    instance.eventBus = eventBus;
  }
}
