/*
 * Fills four fields of a SynchronizationWorker from four providers. injectMembers asks each
 * provider once per call, in declaration order, and passes the value to the matching static
 * method, which only assigns the field. Those methods can also be called on their own with a value
 * already in hand.
 */
package ru.sylevex.moneywallet.synchronization;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.domain.WorkerStorageRepository;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService;
import ru.sylevex.moneywallet.synchronization.domain.service.SyncService;

public final class SynchronizationWorker_MembersInjector implements MembersInjector<SynchronizationWorker> {
  private final Provider<SyncService> syncServiceProvider;

  private final Provider<MSALWrapper> msalWrapperProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<WorkerStorageRepository> storageProvider;

  /**
   * The constructor only stores the providers; nothing is fetched until injectMembers runs.
   */
  public SynchronizationWorker_MembersInjector(
      Provider<SyncService> syncServiceProvider,
      Provider<MSALWrapper> msalWrapperProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<WorkerStorageRepository> storageProvider) {
    this.syncServiceProvider = syncServiceProvider;
    this.msalWrapperProvider = msalWrapperProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<SynchronizationWorker> create(
      Provider<SyncService> syncServiceProvider,
      Provider<MSALWrapper> msalWrapperProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<WorkerStorageRepository> storageProvider) {
    return new SynchronizationWorker_MembersInjector(syncServiceProvider, msalWrapperProvider, purchaseServiceProvider, storageProvider);
  }

  @Override
  public void injectMembers(SynchronizationWorker instance) {
    // If a provider throws, the fields set before it keep their new values and the later ones stay
    // as they were.
    injectSyncService(instance, syncServiceProvider.get());
    injectMsalWrapper(instance, msalWrapperProvider.get());
    injectPurchaseService(instance, purchaseServiceProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  public static void injectSyncService(SynchronizationWorker instance, SyncService syncService) {
    instance.syncService = syncService;
  }

  /**
   * This qualifier picks the MSALWrapper binding for this field, distinct from the one
   * BackupWorker_MembersInjector asks for, so the two workers can receive different instances.
   */
  @Named("Sync")
  public static void injectMsalWrapper(SynchronizationWorker instance, MSALWrapper msalWrapper) {
    instance.msalWrapper = msalWrapper;
  }

  public static void injectPurchaseService(SynchronizationWorker instance,
      PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }

  public static void injectStorage(SynchronizationWorker instance,
      WorkerStorageRepository storage) {
    instance.storage = storage;
  }
}
