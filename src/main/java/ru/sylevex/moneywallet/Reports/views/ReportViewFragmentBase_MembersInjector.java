/*
 * Supplies a ReportViewFragmentBase with a ViewModelProvider.Factory and a MoneyWalletDatabase.
 * Unlike the report dialog injectors, the factory comes first: the constructor, create and
 * injectMembers all take or resolve the factory before the database. Each injectMembers call
 * fetches one value per provider and assigns it directly to the fragment through the static
 * setters.
 */
package ru.sylevex.moneywallet.Reports.views;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class ReportViewFragmentBase_MembersInjector implements MembersInjector<ReportViewFragmentBase> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<MoneyWalletDatabase> databaseProvider;

  /**
   * Parameters go factory then database. The two types differ, so swapping them would not compile.
   */
  public ReportViewFragmentBase_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<ReportViewFragmentBase> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new ReportViewFragmentBase_MembersInjector(viewModelFactoryProvider, databaseProvider);
  }

  @Override
  public void injectMembers(ReportViewFragmentBase instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // The factory is resolved first, so a failing database provider leaves viewModelFactory set
    // and database unchanged.
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectViewModelFactory(ReportViewFragmentBase instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectDatabase(ReportViewFragmentBase instance, MoneyWalletDatabase database) {
    // The field must be visible from this package for this write to compile.
    instance.database = database;
  }
}
