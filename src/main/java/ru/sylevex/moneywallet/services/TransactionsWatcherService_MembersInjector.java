/*
 * Gives a TransactionsWatcherService its database and event bus. injectMembers asks the two
 * providers in that order on every call and routes each value through a static method that only
 * assigns the field. The static methods can also be called directly to set one field.
 */
package ru.sylevex.moneywallet.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class TransactionsWatcherService_MembersInjector implements MembersInjector<TransactionsWatcherService> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public TransactionsWatcherService_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<TransactionsWatcherService> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new TransactionsWatcherService_MembersInjector(mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(TransactionsWatcherService instance) {
    // If the event bus provider throws, mDatabase has already been replaced while eventBus keeps
    // its old value.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(TransactionsWatcherService instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(TransactionsWatcherService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
