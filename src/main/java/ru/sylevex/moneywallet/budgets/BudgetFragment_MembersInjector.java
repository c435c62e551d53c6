/*
 * Sets BudgetFragment's mDatabase and eventBus fields from the two providers held since
 * construction; injectMembers fetches the database first, then the event bus, and assigns each
 * through its own static setter.
 */
package ru.sylevex.moneywallet.budgets;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class BudgetFragment_MembersInjector implements MembersInjector<BudgetFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public BudgetFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BudgetFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new BudgetFragment_MembersInjector(mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BudgetFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(BudgetFragment instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  /**
   * Direct assignment, so the fragment's eventBus field must remain accessible from this package;
   * a second call replaces the first value.
   */
  public static void injectEventBus(BudgetFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
