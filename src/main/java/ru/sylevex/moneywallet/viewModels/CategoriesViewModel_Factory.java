/*
 * Builds CategoriesViewModel from a MoneyWalletDatabase and an EventBus. The two providers are
 * stored at construction and read only inside get(), so neither dependency is looked up until a
 * view model is requested. Each get() call constructs a new instance. newInstance skips the
 * providers for callers that already hold both objects, and takes the database first and the event
 * bus second.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class CategoriesViewModel_Factory implements Factory<CategoriesViewModel> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public CategoriesViewModel_Factory(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public CategoriesViewModel get() {
    return newInstance(mDatabaseProvider.get(), eventBusProvider.get());
  }

  public static CategoriesViewModel_Factory create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new CategoriesViewModel_Factory(mDatabaseProvider, eventBusProvider);
  }

  public static CategoriesViewModel newInstance(
      MoneyWalletDatabase mDatabase,
      EventBus eventBus) {
    return new CategoriesViewModel(mDatabase, eventBus);
  }
}
