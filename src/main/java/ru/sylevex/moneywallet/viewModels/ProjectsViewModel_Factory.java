/*
 * Creates ProjectsViewModel with a MoneyWalletDatabase and an EventBus. The factory keeps both
 * providers and resolves them only in get(), which builds a new view model on every call. create
 * wraps the providers for the dependency graph. newInstance builds directly from already resolved
 * objects, database first and event bus second, as the constructor expects.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class ProjectsViewModel_Factory implements Factory<ProjectsViewModel> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public ProjectsViewModel_Factory(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ProjectsViewModel get() {
    return newInstance(mDatabaseProvider.get(), eventBusProvider.get());
  }

  public static ProjectsViewModel_Factory create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new ProjectsViewModel_Factory(mDatabaseProvider, eventBusProvider);
  }

  public static ProjectsViewModel newInstance(
      MoneyWalletDatabase mDatabase,
      EventBus eventBus) {
    return new ProjectsViewModel(mDatabase, eventBus);
  }
}
