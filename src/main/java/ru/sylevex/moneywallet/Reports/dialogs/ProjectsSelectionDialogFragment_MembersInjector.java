/*
 * Injects a MoneyWalletDatabase and a ViewModelProvider.Factory into a
 * ProjectsSelectionDialogFragment. Both providers are fixed at construction. injectMembers
 * resolves them in order, database then factory, and hands each value to its static setter, which
 * assigns the fragment field directly. The setters can also be called alone to set one field
 * without touching the other.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ProjectsSelectionDialogFragment_MembersInjector implements MembersInjector<ProjectsSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ProjectsSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.databaseProvider = databaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ProjectsSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    // Same effect as the constructor, but the result is typed as a MembersInjector.
    return new ProjectsSelectionDialogFragment_MembersInjector(databaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ProjectsSelectionDialogFragment instance) {
    // Resolving here rather than earlier means each injected fragment gets what the provider
    // yields at that moment.
    injectDatabase(instance, databaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectDatabase(ProjectsSelectionDialogFragment instance,
      MoneyWalletDatabase database) {
    // The fragment's database field must be non-private, because this separate class assigns it.
    instance.database = database;
  }

  public static void injectViewModelFactory(ProjectsSelectionDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
