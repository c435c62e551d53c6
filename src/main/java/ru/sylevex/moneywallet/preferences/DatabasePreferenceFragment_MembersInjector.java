/*
 * Fills three fields of DatabasePreferenceFragment (mDatabase, authenticator and storage) through
 * Dagger's MembersInjector contract. The constructor keeps one Provider per field. injectMembers
 * asks each provider in turn and hands the value to a matching static method that assigns the
 * field directly. The authenticator is the MSALWrapper qualified as "OneDrive", not the "Sync" one
 * given to SettingsActivity and SynchronizationPreferenceFragment.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.domain.WorkerStorageRepository;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class DatabasePreferenceFragment_MembersInjector implements MembersInjector<DatabasePreferenceFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<MSALWrapper> authenticatorProvider;

  private final Provider<WorkerStorageRepository> storageProvider;

  public DatabasePreferenceFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<MSALWrapper> authenticatorProvider,
      Provider<WorkerStorageRepository> storageProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<DatabasePreferenceFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<MSALWrapper> authenticatorProvider,
      Provider<WorkerStorageRepository> storageProvider) {
    return new DatabasePreferenceFragment_MembersInjector(mDatabaseProvider, authenticatorProvider, storageProvider);
  }

  @Override
  public void injectMembers(DatabasePreferenceFragment instance) {
    // Runs in the order database, authenticator, storage. If a later provider throws, the earlier
    // fields are already set and the fragment is left partly injected.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectAuthenticator(instance, authenticatorProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  public static void injectMDatabase(DatabasePreferenceFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  /**
   * The qualifier records that this member takes the MSALWrapper bound under the name "OneDrive",
   * distinct from other MSALWrapper bindings such as "Sync".
   */
  @Named("OneDrive")
  public static void injectAuthenticator(DatabasePreferenceFragment instance,
      MSALWrapper authenticator) {
    instance.authenticator = authenticator;
  }

  public static void injectStorage(DatabasePreferenceFragment instance,
      WorkerStorageRepository storage) {
    instance.storage = storage;
  }
}
