/*
 * Gives a ScheduledTransactionsWorker its storage repository. injectMembers fetches one from the
 * provider each time it runs and passes it to injectStorage, a plain field assignment that can
 * also be called with a repository already at hand.
 */
package ru.sylevex.moneywallet.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.domain.WorkerStorageRepository;

public final class ScheduledTransactionsWorker_MembersInjector implements MembersInjector<ScheduledTransactionsWorker> {
  private final Provider<WorkerStorageRepository> storageProvider;

  public ScheduledTransactionsWorker_MembersInjector(
      Provider<WorkerStorageRepository> storageProvider) {
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<ScheduledTransactionsWorker> create(
      Provider<WorkerStorageRepository> storageProvider) {
    return new ScheduledTransactionsWorker_MembersInjector(storageProvider);
  }

  @Override
  public void injectMembers(ScheduledTransactionsWorker instance) {
    // A provider that throws leaves the field as it was.
    injectStorage(instance, storageProvider.get());
  }

  public static void injectStorage(ScheduledTransactionsWorker instance,
      WorkerStorageRepository storage) {
    instance.storage = storage;
  }
}
