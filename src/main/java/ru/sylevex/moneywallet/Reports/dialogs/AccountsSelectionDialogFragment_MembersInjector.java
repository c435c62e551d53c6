/*
 * Sets the database and viewModelFactory fields of an AccountsSelectionDialogFragment, each from a
 * Provider stored at construction. injectMembers fetches one value from each provider per call,
 * the database first and then the factory, the reverse of the report fragments' order. The values
 * are assigned through public static setters that also accept existing values.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountsSelectionDialogFragment_MembersInjector implements MembersInjector<AccountsSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public AccountsSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<AccountsSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new AccountsSelectionDialogFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AccountsSelectionDialogFragment instance) {
    // If the factory provider throws, the database field has already been assigned while
    // viewModelFactory stays unset.
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(AccountsSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectViewModelFactory(AccountsSelectionDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
