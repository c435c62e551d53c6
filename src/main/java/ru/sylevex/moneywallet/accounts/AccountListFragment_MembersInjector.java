/*
 * Injects an AccountListFragment with a MoneyWalletDatabase and an EventBus. Both providers are
 * held in final fields. injectMembers resolves the database and then the bus, assigning them to
 * mDatabase and eventBus through static setters that can also be used one at a time.
 */
package ru.sylevex.moneywallet.accounts;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class AccountListFragment_MembersInjector implements MembersInjector<AccountListFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public AccountListFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AccountListFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new AccountListFragment_MembersInjector(mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AccountListFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    // Reached only when the database lookup succeeded; otherwise eventBus keeps its earlier value.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(AccountListFragment instance, MoneyWalletDatabase mDatabase) {
    // Plain write, so a second injection replaces the earlier database.
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(AccountListFragment instance, EventBus eventBus) {
    // Direct write, so the fragment's eventBus field must be visible from this package.
    instance.eventBus = eventBus;
  }
}
