/*
 * Sets six fields of a MainActivity, each from its own Provider: database, event bus, MSALWrapper,
 * cloud service, update check and store check. The constructor and create only keep the providers.
 * injectMembers asks every provider for one value per call and writes the values in a fixed order
 * through public static setters, which can also be used one at a time with ready values.
 */
package ru.sylevex.moneywallet;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.domain.AppUpdateCheck;
import ru.sylevex.moneywallet.eventbus.EventBus;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<MSALWrapper> msalWrapperProvider;

  private final Provider<CloudService> cloudServiceProvider;

  private final Provider<AppUpdateCheck> appUpdateCheckProvider;

  private final Provider<AppStoreCheck> appStoreCheckProvider;

  /**
   * The constructor calls no get(), so no dependency is obtained until injectMembers runs.
   */
  public MainActivity_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<EventBus> eventBusProvider,
      Provider<MSALWrapper> msalWrapperProvider,
      Provider<CloudService> cloudServiceProvider,
      Provider<AppUpdateCheck> appUpdateCheckProvider,
      Provider<AppStoreCheck> appStoreCheckProvider) {
    this.databaseProvider = databaseProvider;
    this.eventBusProvider = eventBusProvider;
    this.msalWrapperProvider = msalWrapperProvider;
    this.cloudServiceProvider = cloudServiceProvider;
    this.appUpdateCheckProvider = appUpdateCheckProvider;
    this.appStoreCheckProvider = appStoreCheckProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<EventBus> eventBusProvider,
      Provider<MSALWrapper> msalWrapperProvider,
      Provider<CloudService> cloudServiceProvider,
      Provider<AppUpdateCheck> appUpdateCheckProvider,
      Provider<AppStoreCheck> appStoreCheckProvider) {
    return new MainActivity_MembersInjector(databaseProvider, eventBusProvider, msalWrapperProvider, cloudServiceProvider, appUpdateCheckProvider, appStoreCheckProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Values are fetched and assigned one after another. If a provider throws, the fields before
    // it are already set and the rest stay unset.
    injectDatabase(instance, databaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
    injectMsalWrapper(instance, msalWrapperProvider.get());
    injectCloudService(instance, cloudServiceProvider.get());
    injectAppUpdateCheck(instance, appUpdateCheckProvider.get());
    injectAppStoreCheck(instance, appStoreCheckProvider.get());
  }

  public static void injectDatabase(MainActivity instance, MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectEventBus(MainActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  /**
   * The Sync qualifier marks which MSALWrapper binding is meant for this field; the setter itself
   * just assigns whatever instance it receives.
   */
  @Named("Sync")
  public static void injectMsalWrapper(MainActivity instance, MSALWrapper msalWrapper) {
    instance.msalWrapper = msalWrapper;
  }

  public static void injectCloudService(MainActivity instance, CloudService cloudService) {
    instance.cloudService = cloudService;
  }

  public static void injectAppUpdateCheck(MainActivity instance, AppUpdateCheck appUpdateCheck) {
    instance.appUpdateCheck = appUpdateCheck;
  }

  /**
   * AppStoreCheck is used without an import, so it lives in this same package.
   */
  public static void injectAppStoreCheck(MainActivity instance, AppStoreCheck appStoreCheck) {
    instance.appStoreCheck = appStoreCheck;
  }
}
