/*
 * Builds TransactionEditViewModel from an Application, a MoneyWalletDatabase and an EventBus. The
 * factory stores the three providers at construction and resolves them only inside get(). It reads
 * them in the order application, database, event bus, which is the constructor's parameter order.
 * Each get() call therefore produces a new view model. create is the static entry for wiring
 * providers, and newInstance builds directly when all three objects are already at hand.
 */
package ru.sylevex.moneywallet.viewModels;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class TransactionEditViewModel_Factory implements Factory<TransactionEditViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public TransactionEditViewModel_Factory(
      Provider<Application> applicationProvider,
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.applicationProvider = applicationProvider;
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public TransactionEditViewModel get() {
    return newInstance(applicationProvider.get(), mDatabaseProvider.get(), eventBusProvider.get());
  }

  public static TransactionEditViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new TransactionEditViewModel_Factory(applicationProvider, mDatabaseProvider, eventBusProvider);
  }

  public static TransactionEditViewModel newInstance(
      Application application,
      MoneyWalletDatabase mDatabase,
      EventBus eventBus) {
    return new TransactionEditViewModel(application, mDatabase, eventBus);
  }
}
