/*
 * Injects a MoneyWalletDatabase into DatabaseResetPreferenceDialogFragmentCompat. injectMembers
 * queries the provider passed to the constructor or to create, and hands the result to
 * injectMDatabase, which sets the mDatabase field.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DatabaseResetPreferenceDialogFragmentCompat_MembersInjector implements MembersInjector<DatabaseResetPreferenceDialogFragmentCompat> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public DatabaseResetPreferenceDialogFragmentCompat_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<DatabaseResetPreferenceDialogFragmentCompat> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new DatabaseResetPreferenceDialogFragmentCompat_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(DatabaseResetPreferenceDialogFragmentCompat instance) {
    // Until this call or injectMDatabase runs, this class leaves the dialog's mDatabase untouched,
    // so injection has to happen before the dialog relies on it.
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectMDatabase(DatabaseResetPreferenceDialogFragmentCompat instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
