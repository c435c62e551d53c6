/*
 * Fills the database and LocationObserver fields of a ReceiverSelectionDialogFragment. The
 * constructor keeps one provider for each field. Each injectMembers() call asks both providers for
 * a value, database first and observer second, and writes the values through injectDatabase() and
 * injectLocationObserver().
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.data.source.location.LocationObserver;

public final class ReceiverSelectionDialogFragment_MembersInjector implements MembersInjector<ReceiverSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<LocationObserver> locationObserverProvider;

  public ReceiverSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<LocationObserver> locationObserverProvider) {
    this.databaseProvider = databaseProvider;
    this.locationObserverProvider = locationObserverProvider;
  }

  public static MembersInjector<ReceiverSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<LocationObserver> locationObserverProvider) {
    return new ReceiverSelectionDialogFragment_MembersInjector(databaseProvider, locationObserverProvider);
  }

  @Override
  public void injectMembers(ReceiverSelectionDialogFragment instance) {
    injectDatabase(instance, databaseProvider.get());
    // The observer is fetched on each injection call. Whether two fragments share one instance
    // depends on what the provider returns, not on this class.
    injectLocationObserver(instance, locationObserverProvider.get());
  }

  public static void injectDatabase(ReceiverSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectLocationObserver(ReceiverSelectionDialogFragment instance,
      LocationObserver locationObserver) {
    // The field is written from this class, so locationObserver cannot be private in the fragment.
    instance.locationObserver = locationObserver;
  }
}
