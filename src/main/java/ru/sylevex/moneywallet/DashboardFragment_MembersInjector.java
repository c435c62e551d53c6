/*
 * Injects the database into the mDatabase field of a DashboardFragment, taking it from the
 * provider each time injectMembers runs.
 */
package ru.sylevex.moneywallet;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public DashboardFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new DashboardFragment_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  /**
   * Static so the field can be set with a ready database, bypassing the provider; no null check is
   * made.
   */
  public static void injectMDatabase(DashboardFragment instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
