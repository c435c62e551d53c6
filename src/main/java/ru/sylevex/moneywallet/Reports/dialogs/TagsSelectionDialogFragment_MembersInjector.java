/*
 * Wires a TagsSelectionDialogFragment with its database and view-model factory. The constructor
 * stores two providers. injectMembers pulls from databaseProvider and then
 * viewModelFactoryProvider, and assigns both fields through static setters that can also be used
 * one at a time. The only state is the two final providers, so one instance can inject any number
 * of fragments.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class TagsSelectionDialogFragment_MembersInjector implements MembersInjector<TagsSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public TagsSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TagsSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new TagsSelectionDialogFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TagsSelectionDialogFragment instance) {
    injectDatabase(instance, databaseProvider.get());
    // Runs after database is assigned. If this get throws, the fragment has the new database but
    // keeps its old factory.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(TagsSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    instance.database = database;
  }

  public static void injectViewModelFactory(TagsSelectionDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Stores the argument unchanged, including null.
    instance.viewModelFactory = viewModelFactory;
  }
}
