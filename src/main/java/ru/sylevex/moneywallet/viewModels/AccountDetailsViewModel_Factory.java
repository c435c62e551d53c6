/*
 * Creates a new AccountDetailsViewModel on each get, using the database the provider supplies at
 * that moment. The construction itself sits in newInstance, so code that already holds a database
 * can build one without a provider.
 */
package ru.sylevex.moneywallet.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountDetailsViewModel_Factory implements Factory<AccountDetailsViewModel> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public AccountDetailsViewModel_Factory(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  @Override
  public AccountDetailsViewModel get() {
    return newInstance(mDatabaseProvider.get());
  }

  public static AccountDetailsViewModel_Factory create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new AccountDetailsViewModel_Factory(mDatabaseProvider);
  }

  public static AccountDetailsViewModel newInstance(
      MoneyWalletDatabase mDatabase) {
    return new AccountDetailsViewModel(mDatabase);
  }
}
