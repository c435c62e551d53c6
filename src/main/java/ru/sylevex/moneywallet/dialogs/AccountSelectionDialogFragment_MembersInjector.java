/*
 * Fills the database field of an AccountSelectionDialogFragment from a provider that this injector
 * keeps. The constructor or create() stores the provider. Each injectMembers() call asks the
 * provider for one value and hands it to injectMDatabase(), which assigns the field.
 */
package ru.sylevex.moneywallet.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountSelectionDialogFragment_MembersInjector implements MembersInjector<AccountSelectionDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public AccountSelectionDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<AccountSelectionDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new AccountSelectionDialogFragment_MembersInjector(mDatabaseProvider);
  }

  @Override
  public void injectMembers(AccountSelectionDialogFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectMDatabase(AccountSelectionDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    // This class writes the field directly, so mDatabase must not be private in the fragment.
    instance.mDatabase = mDatabase;
  }
}
