/*
 * Produces TagsReportViewModel instances. get() takes a MoneyWalletDatabase from the provider
 * stored at construction and passes it to newInstance, which always constructs a new ViewModel.
 * create only wraps the provider in a factory.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class TagsReportViewModel_Factory implements Factory<TagsReportViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public TagsReportViewModel_Factory(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TagsReportViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static TagsReportViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new TagsReportViewModel_Factory(databaseProvider);
  }

  public static TagsReportViewModel newInstance(MoneyWalletDatabase database) {
    return new TagsReportViewModel(database);
  }
}
