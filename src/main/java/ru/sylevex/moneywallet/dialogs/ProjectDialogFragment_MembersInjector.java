/*
 * Fills three fields of a ProjectDialogFragment: a ViewModelProvider.Factory, the database and the
 * app's EventBus. All three providers are stored by the constructor. Each injectMembers() call
 * takes one value from each provider and hands it to the matching static setter. The setters
 * assign the fields directly, and each can be used alone when a value is already in hand.
 */
package ru.sylevex.moneywallet.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.eventbus.EventBus;

public final class ProjectDialogFragment_MembersInjector implements MembersInjector<ProjectDialogFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<EventBus> eventBusProvider;

  public ProjectDialogFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mDatabaseProvider = mDatabaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<ProjectDialogFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider,
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<EventBus> eventBusProvider) {
    return new ProjectDialogFragment_MembersInjector(mViewModelFactoryProvider, mDatabaseProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(ProjectDialogFragment instance) {
    // The factory comes first and the bus last. No setter reads another field, so the order only
    // fixes which provider is asked first.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMDatabase(instance, mDatabaseProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectMViewModelFactory(ProjectDialogFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectMDatabase(ProjectDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectEventBus(ProjectDialogFragment instance, EventBus eventBus) {
    // There is no check on the value, so a null from the provider ends up in the field.
    instance.eventBus = eventBus;
  }
}
