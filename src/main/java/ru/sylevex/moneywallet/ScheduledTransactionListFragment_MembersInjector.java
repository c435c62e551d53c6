/*
 * Injects a MoneyWalletDatabase and an EventBus into a ScheduledTransactionListFragment. Both
 * providers are captured at construction. injectMembers resolves the database first and the event
 * bus second, then assigns them to the mDatabase and eventBus fields. The setter names follow the
 * field names, so injectMDatabase carries the m prefix of mDatabase.
 */
package ru.sylevex.moneywallet;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class ScheduledTransactionListFragment_MembersInjector implements MembersInjector<ScheduledTransactionListFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  /**
   * Resolved once per injectMembers call. Whether every fragment sees the same EventBus depends on
   * the provider.
   */
  private final Provider<EventBus> eventBusProvider;

  public ScheduledTransactionListFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ScheduledTransactionListFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new ScheduledTransactionListFragment_MembersInjector(mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ScheduledTransactionListFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    // Reached only if the database lookup succeeded, so a failure there leaves eventBus untouched.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(ScheduledTransactionListFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(ScheduledTransactionListFragment instance, EventBus eventBus) {
    // Assigns directly, replacing any bus set by an earlier injection.
    instance.eventBus = eventBus;
  }
}
