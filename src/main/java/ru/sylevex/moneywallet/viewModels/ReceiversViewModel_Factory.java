/*
 * Builds ReceiversViewModel from a MoneyWalletDatabase and an EventBus. Construction only stores
 * the providers. get() fetches one value from each at call time and forwards both to newInstance,
 * so each call returns a new view model. The static create and newInstance methods give two ways
 * in: one with providers for the dependency graph, one with the objects themselves.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class ReceiversViewModel_Factory implements Factory<ReceiversViewModel> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public ReceiversViewModel_Factory(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ReceiversViewModel get() {
    return newInstance(mDatabaseProvider.get(), eventBusProvider.get());
  }

  public static ReceiversViewModel_Factory create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new ReceiversViewModel_Factory(mDatabaseProvider, eventBusProvider);
  }

  public static ReceiversViewModel newInstance(
      MoneyWalletDatabase mDatabase,
      EventBus eventBus) {
    return new ReceiversViewModel(mDatabase, eventBus);
  }
}
