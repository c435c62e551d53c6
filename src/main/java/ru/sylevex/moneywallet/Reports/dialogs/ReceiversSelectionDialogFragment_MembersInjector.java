/*
 * Assigns a MoneyWalletDatabase and a ViewModelProvider.Factory to a
 * ReceiversSelectionDialogFragment. Each injectMembers call takes one value from each stored
 * provider, database then factory, and stores it through the matching static setter. Nothing here
 * validates the values or checks whether the fragment was already injected, so a second call
 * simply overwrites both fields.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ReceiversSelectionDialogFragment_MembersInjector implements MembersInjector<ReceiversSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  /**
   * Typed to the ViewModelProvider.Factory interface, so whoever supplies the provider decides
   * which concrete factory is used.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ReceiversSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ReceiversSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ReceiversSelectionDialogFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReceiversSelectionDialogFragment instance) {
    // If databaseProvider.get fails, injection stops before either field changes.
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(ReceiversSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // Writes the field directly, so the fragment must expose database to this package.
    instance.database = database;
  }

  public static void injectViewModelFactory(ReceiversSelectionDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
