/*
 * Sets the single storage field of a DatabaseMaintenanceWorker. injectMembers takes a
 * WorkerStorageRepository from the provider on each call and hands it to injectStorage, which
 * assigns it directly.
 */
package ru.sylevex.moneywallet.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.domain.WorkerStorageRepository;

public final class DatabaseMaintenanceWorker_MembersInjector implements MembersInjector<DatabaseMaintenanceWorker> {
  private final Provider<WorkerStorageRepository> storageProvider;

  public DatabaseMaintenanceWorker_MembersInjector(
      Provider<WorkerStorageRepository> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<DatabaseMaintenanceWorker> create(
      Provider<WorkerStorageRepository> storageProvider) {
    return new DatabaseMaintenanceWorker_MembersInjector(storageProvider);
  }

  @Override
  public void injectMembers(DatabaseMaintenanceWorker instance) {
    // The provider is asked anew at every injection, so whether workers share a repository depends
    // on its binding.
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(DatabaseMaintenanceWorker instance,
      WorkerStorageRepository storage) {
    instance.storage = storage;
  }
}
