/*
 * Injects the database into a CatalogsFragment: injectMembers asks the provider for an instance on
 * each call and passes it to injectDatabase.
 */
package ru.sylevex.moneywallet;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class CatalogsFragment_MembersInjector implements MembersInjector<CatalogsFragment> {
  private final Provider<MoneyWalletDatabase> databaseProvider;

  public CatalogsFragment_MembersInjector(
      Provider<MoneyWalletDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<CatalogsFragment> create(
      Provider<MoneyWalletDatabase> databaseProvider) {
    return new CatalogsFragment_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(CatalogsFragment instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  /**
   * Public and static so a database can be set without the provider; the value is stored as given,
   * with no null check.
   */
  public static void injectDatabase(CatalogsFragment instance, MoneyWalletDatabase database) {
    instance.database = database;
  }
}
