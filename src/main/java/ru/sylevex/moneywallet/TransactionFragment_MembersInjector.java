/*
 * Prepares a TransactionFragment with a database, a view-model factory and a LocationObserver. The
 * three providers are fixed when the injector is built. Each injectMembers call resolves them in
 * the order database, factory, location observer, and assigns each result to the fragment field of
 * the same name. Every field goes through a static setter, so code can also fill one field alone.
 * A provider that throws stops the sequence and leaves the later fields untouched.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.data.source.location.LocationObserver;

public final class TransactionFragment_MembersInjector implements MembersInjector<TransactionFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Third provider; its observer is requested only after the database and factory are in place.
   */
  private final Provider<LocationObserver> locationObserverProvider;

  /**
   * The constructor and create take the providers in the same order injectMembers uses them. The
   * three types differ, so a swap fails to compile.
   */
  public TransactionFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<LocationObserver> locationObserverProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.locationObserverProvider = locationObserverProvider;
  }

  public static MembersInjector<TransactionFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<LocationObserver> locationObserverProvider) {
    return new TransactionFragment_MembersInjector(databaseProvider, viewModelFactoryProvider, locationObserverProvider);
  }

  @Override
  public void injectMembers(TransactionFragment instance) {
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // Last step, so the fragment gets a LocationObserver only if both earlier lookups succeeded.
    injectLocationObserver(instance, locationObserverProvider.get());
  }

  public static void injectDatabase(TransactionFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectViewModelFactory(TransactionFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectLocationObserver(TransactionFragment instance,
      LocationObserver locationObserver) {
    // Direct field assignment with no check on the observer.
    instance.locationObserver = locationObserver;
  }
}
