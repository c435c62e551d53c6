/*
 * Fills the database and viewModelFactory fields of a CategoriesSelectionDialogFragment from two
 * providers. The constructor or create keeps the providers. Each injectMembers call then asks both
 * providers for a value and writes each value straight into the fragment, database first. The
 * static inject methods let a caller set one field by hand without building an injector.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class CategoriesSelectionDialogFragment_MembersInjector implements MembersInjector<CategoriesSelectionDialogFragment> {
  /**
   * Queried again on every injectMembers call; the value is never cached in this class.
   */
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CategoriesSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CategoriesSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CategoriesSelectionDialogFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CategoriesSelectionDialogFragment instance) {
    // If this get throws, neither field is set. If the next get throws, database is already
    // assigned and viewModelFactory keeps its old value.
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(CategoriesSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // This is a plain assignment with no null check. The target field must be visible from this
    // package.
    instance.database = database;
  }

  public static void injectViewModelFactory(CategoriesSelectionDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
