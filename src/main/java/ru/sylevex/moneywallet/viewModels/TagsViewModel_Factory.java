/*
 * Builds TagsViewModel from one MoneyWalletDatabase. The provider is stored at construction and
 * read only when get() is called, so each call creates a new view model. create and newInstance
 * are the static entries for providers and for a ready database.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class TagsViewModel_Factory implements Factory<TagsViewModel> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public TagsViewModel_Factory(Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TagsViewModel get() {
    return newInstance(databaseProvider.get());
  }

  public static TagsViewModel_Factory create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new TagsViewModel_Factory(databaseProvider);
  }

  public static TagsViewModel newInstance(MoneyWalletDatabase database) {
    return new TagsViewModel(database);
  }
}
