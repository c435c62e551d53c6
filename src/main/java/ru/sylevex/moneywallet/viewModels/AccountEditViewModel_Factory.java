/*
 * Builds an AccountEditViewModel on every get from a database and an event bus taken from their
 * providers. newInstance holds the constructor call, so the view model can also be made from
 * values already at hand.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class AccountEditViewModel_Factory implements Factory<AccountEditViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public AccountEditViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.databaseProvider = databaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AccountEditViewModel get() {
    // The database is fetched before the event bus, and each get returns a new view model.
    return newInstance(databaseProvider.get(), eventBusProvider.get());
  }

  public static AccountEditViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new AccountEditViewModel_Factory(databaseProvider, eventBusProvider);
  }

  public static AccountEditViewModel newInstance(
      MoneyWalletDatabase database,
      EventBus eventBus) {
    return new AccountEditViewModel(database, eventBus);
  }
}
