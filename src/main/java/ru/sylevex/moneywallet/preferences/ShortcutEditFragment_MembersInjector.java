/*
 * Injects ShortcutEditFragment with a MoneyWalletDatabase and a ViewModelProvider.Factory, the
 * androidx lifecycle type that builds ViewModel instances. This class only stores one Provider per
 * field. In injectMembers it copies each provided value into the matching field through that
 * field's public static setter.
 */
package ru.sylevex.moneywallet.preferences;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ShortcutEditFragment_MembersInjector implements MembersInjector<ShortcutEditFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ShortcutEditFragment_MembersInjector(Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ShortcutEditFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ShortcutEditFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ShortcutEditFragment instance) {
    // Sets the database before the view model factory. If the second provider throws, the fragment
    // keeps the new database while viewModelFactory is left as it was.
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(ShortcutEditFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectViewModelFactory(ShortcutEditFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
