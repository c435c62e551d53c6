/*
 * Builds CurrencyConvertViewModel objects for Dagger. The factory keeps a Provider of
 * MoneyWalletDatabase. Each get() asks that provider for a database and passes it to the view
 * model's constructor through newInstance.
 */
package ru.sylevex.moneywallet.dialogs.viewModels;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class CurrencyConvertViewModel_Factory implements Factory<CurrencyConvertViewModel> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  public CurrencyConvertViewModel_Factory(Provider<MoneyWalletDatabase> mDatabaseProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
  }

  @Override
  public CurrencyConvertViewModel get() {
    // A new view model is built on every call, and the provider is asked again each time rather
    // than its result being cached here.
    return newInstance(mDatabaseProvider.get());
  }

  public static CurrencyConvertViewModel_Factory create(
      Provider<MoneyWalletDatabase> mDatabaseProvider) {
    return new CurrencyConvertViewModel_Factory(mDatabaseProvider);
  }

  public static CurrencyConvertViewModel newInstance(MoneyWalletDatabase mDatabase) {
    return new CurrencyConvertViewModel(mDatabase);
  }
}
