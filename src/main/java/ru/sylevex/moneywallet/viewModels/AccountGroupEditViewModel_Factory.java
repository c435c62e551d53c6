/*
 * Produces a new AccountGroupEditViewModel per get call, asking both providers afresh each time.
 * newInstance does the construction and can be called directly when a database and an event bus
 * are already available.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class AccountGroupEditViewModel_Factory implements Factory<AccountGroupEditViewModel> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public AccountGroupEditViewModel_Factory(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AccountGroupEditViewModel get() {
    // If the event bus provider throws, the database already fetched is dropped and no view model
    // is made.
    return newInstance(mDatabaseProvider.get(), eventBusProvider.get());
  }

  public static AccountGroupEditViewModel_Factory create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new AccountGroupEditViewModel_Factory(mDatabaseProvider, eventBusProvider);
  }

  public static AccountGroupEditViewModel newInstance(
      MoneyWalletDatabase mDatabase,
      EventBus eventBus) {
    return new AccountGroupEditViewModel(mDatabase, eventBus);
  }
}
