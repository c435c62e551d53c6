/*
 * Gives BudgetListFragment a MoneyWalletDatabase and an EventBus, each taken from its provider
 * whenever injectMembers runs and written straight into the fragment's fields.
 */
package ru.sylevex.moneywallet.budgets;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class BudgetListFragment_MembersInjector implements MembersInjector<BudgetListFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public BudgetListFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BudgetListFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new BudgetListFragment_MembersInjector(mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BudgetListFragment instance) {
    // A failure in the database provider stops here, before any event bus is fetched or assigned.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  /**
   * No null check: whatever the provider returned becomes mDatabase.
   */
  public static void injectMDatabase(BudgetListFragment instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(BudgetListFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
