/*
 * Fills three fields of a SharedDataService from providers. injectMembers fetches the database,
 * then the cloud service, then the event bus, and assigns each through its static inject method.
 * Each provider is queried once per injection, so injecting the same service twice replaces all
 * three fields with whatever the providers give at that time. The static methods also allow one
 * field to be set alone.
 */
package ru.sylevex.moneywallet.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class SharedDataService_MembersInjector implements MembersInjector<SharedDataService> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<CloudService> mWrapperProvider;

  private final Provider<EventBus> eventBusProvider;

  public SharedDataService_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<CloudService> mWrapperProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mWrapperProvider = mWrapperProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<SharedDataService> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<CloudService> mWrapperProvider,
      Provider<EventBus> eventBusProvider) {
    return new SharedDataService_MembersInjector(mDatabaseProvider, mWrapperProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(SharedDataService instance) {
    // Assignment follows this order, so a provider that throws leaves the fields after it unset
    // while the earlier ones keep their new values.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMWrapper(instance, mWrapperProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(SharedDataService instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMWrapper(SharedDataService instance, CloudService mWrapper) {
    instance.mWrapper = mWrapper;
  }

  public static void injectEventBus(SharedDataService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
