/*
 * Supplies a SplitEditDialogFragment with a MoneyWalletDatabase. Each injectMembers call queries
 * the stored provider and assigns the result to mDatabase through injectMDatabase, which callers
 * can also use directly.
 */
package ru.sylevex.moneywallet;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class SplitEditDialogFragment_MembersInjector implements MembersInjector<SplitEditDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public SplitEditDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<SplitEditDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new SplitEditDialogFragment_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(SplitEditDialogFragment instance) {
    // get is called here rather than in the constructor, so building the injector does not itself
    // request a database.
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectMDatabase(SplitEditDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    // Plain field write with no check, so a later injection overwrites the earlier value.
    instance.mDatabase = mDatabase;
  }
}
