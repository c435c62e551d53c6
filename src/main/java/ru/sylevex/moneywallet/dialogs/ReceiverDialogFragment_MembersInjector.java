/*
 * Fills the database and EventBus fields of a ReceiverDialogFragment. Both providers are stored at
 * construction. Each injectMembers() call takes one value from each provider, database first, and
 * passes them to injectMDatabase() and injectEventBus(). Those setters write the fields directly
 * and can also be called alone.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class ReceiverDialogFragment_MembersInjector implements MembersInjector<ReceiverDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public ReceiverDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ReceiverDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new ReceiverDialogFragment_MembersInjector(mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ReceiverDialogFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMDatabase(ReceiverDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(ReceiverDialogFragment instance, EventBus eventBus) {
    // The value is not checked, so whatever the provider returned, null included, is stored in the
    // field.
    instance.eventBus = eventBus;
  }
}
