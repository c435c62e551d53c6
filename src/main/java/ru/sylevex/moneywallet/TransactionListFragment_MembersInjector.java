/*
 * Fills a TransactionListFragment with a MoneyWalletDatabase, a ViewModelProvider.Factory and an
 * EventBus. The constructor captures the three providers. injectMembers resolves them in the order
 * database, factory, event bus, and writes each into mDatabase, mViewModelFactory or eventBus
 * through a static setter. The setters are public so a field can be set alone. They do no checks,
 * so null or a second injection simply overwrites.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class TransactionListFragment_MembersInjector implements MembersInjector<TransactionListFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  /**
   * Carries an m prefix to match the target field mViewModelFactory, and the setter name follows
   * it.
   */
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  /**
   * Unlike the other two, the event bus field and its provider have no m prefix.
   */
  private final Provider<EventBus> eventBusProvider;

  public TransactionListFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<TransactionListFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<EventBus> eventBusProvider) {
    return new TransactionListFragment_MembersInjector(mDatabaseProvider, mViewModelFactoryProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(TransactionListFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    // If eventBusProvider.get throws, the database and factory are already assigned.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(TransactionListFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMViewModelFactory(TransactionListFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectEventBus(TransactionListFragment instance, EventBus eventBus) {
    // Plain write of the bus into the fragment, replacing any earlier one.
    instance.eventBus = eventBus;
  }
}
