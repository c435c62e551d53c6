/*
 * Fills the two injectable fields of a BackupWorker from providers. injectMembers asks each
 * provider for a value, authenticator first and then storage, and assigns it through the matching
 * static method. Those static methods also let the same assignment be done with a value already in
 * hand, without an injector instance.
 */
package ru.sylevex.moneywallet.services;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.domain.WorkerStorageRepository;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class BackupWorker_MembersInjector implements MembersInjector<BackupWorker> {
  private final Provider<MSALWrapper> authenticatorProvider;

  private final Provider<WorkerStorageRepository> storageProvider;

  public BackupWorker_MembersInjector(
      Provider<MSALWrapper> authenticatorProvider,
      Provider<WorkerStorageRepository> storageProvider) {
    this.authenticatorProvider = authenticatorProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<BackupWorker> create(
      Provider<MSALWrapper> authenticatorProvider,
      Provider<WorkerStorageRepository> storageProvider) {
    return new BackupWorker_MembersInjector(authenticatorProvider, storageProvider);
  }

  @Override
  public void injectMembers(BackupWorker instance) {
    // Each provider is asked again on every injection; whether workers share an instance depends
    // on how that provider is bound.
    injectAuthenticator(instance, authenticatorProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  /**
   * This qualifier selects which MSALWrapper binding fills the field.
   * SynchronizationWorker_MembersInjector uses a different qualifier, so the two workers can
   * receive different instances.
   */
  @Named("OneDrive")
  public static void injectAuthenticator(BackupWorker instance, MSALWrapper authenticator) {
    instance.authenticator = authenticator;
  }

  public static void injectStorage(BackupWorker instance, WorkerStorageRepository storage) {
    instance.storage = storage;
  }
}
