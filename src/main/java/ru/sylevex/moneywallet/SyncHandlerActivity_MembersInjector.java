/*
 * Fills five fields of a SyncHandlerActivity: the database, an event bus, two MSALWrapper
 * instances and a CloudService. The constructor stores one provider per field. injectMembers
 * resolves them in a fixed order (database, event bus, Sync wrapper, OneDrive wrapper, cloud
 * service) and assigns each through its static setter. The two wrappers share a type and are told
 * apart only by the @Named qualifiers on their setters and by their position in the constructor.
 * If any get throws, fields earlier in that order are already set and the rest keep their old
 * values.
 */
package ru.sylevex.moneywallet;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class SyncHandlerActivity_MembersInjector implements MembersInjector<SyncHandlerActivity> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Supplies the wrapper qualified as "Sync", which is stored in msalWrapper.
   */
  private final Provider<MSALWrapper> msalWrapperProvider;

  /**
   * Same type as msalWrapperProvider. This one feeds the wrapper qualified as "OneDrive", stored
   * in oneDriveAuth.
   */
  private final Provider<MSALWrapper> oneDriveAuthProvider;

  private final Provider<CloudService> cloudServiceProvider;

  /**
   * Passing the two MSALWrapper providers in swapped order still compiles, and each wrapper would
   * land in the other's field. Argument position is the only thing keeping them apart here.
   */
  public SyncHandlerActivity_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider,
      Provider<MSALWrapper> msalWrapperProvider,
      Provider<MSALWrapper> oneDriveAuthProvider,
      Provider<CloudService> cloudServiceProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
    this.msalWrapperProvider = msalWrapperProvider;
    this.oneDriveAuthProvider = oneDriveAuthProvider;
    this.cloudServiceProvider = cloudServiceProvider;
  }

  public static MembersInjector<SyncHandlerActivity> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider,
      Provider<MSALWrapper> msalWrapperProvider,
      Provider<MSALWrapper> oneDriveAuthProvider,
      Provider<CloudService> cloudServiceProvider) {
    return new SyncHandlerActivity_MembersInjector(mDatabaseProvider, eventBusProvider, msalWrapperProvider, oneDriveAuthProvider, cloudServiceProvider);
  }

  @Override
  public void injectMembers(SyncHandlerActivity instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    // The Sync wrapper is resolved before the OneDrive one. A failure here leaves both wrapper
    // fields unchanged.
    injectMsalWrapper(instance, msalWrapperProvider.get());
    injectOneDriveAuth(instance, oneDriveAuthProvider.get());
    injectCloudService(instance, cloudServiceProvider.get());
  }

  public static void injectMDatabase(SyncHandlerActivity instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(SyncHandlerActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * The qualifier marks which MSALWrapper binding Dagger must supply for this field.
   */
  @Named("Sync")
  public static void injectMsalWrapper(SyncHandlerActivity instance, MSALWrapper msalWrapper) {
    instance.msalWrapper = msalWrapper;
  }

  @Named("OneDrive")
  public static void injectOneDriveAuth(SyncHandlerActivity instance, MSALWrapper oneDriveAuth) {
    instance.oneDriveAuth = oneDriveAuth;
  }

  public static void injectCloudService(SyncHandlerActivity instance, CloudService cloudService) {
    // Last in the injection order, so it is set only after all four earlier providers succeed.
    instance.cloudService = cloudService;
  }
}
