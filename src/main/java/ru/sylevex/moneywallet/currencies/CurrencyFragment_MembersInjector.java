/*
 * Supplies CurrencyFragment with a MoneyWalletDatabase and a CurrencyInfoRepository from providers
 * held since construction. injectMembers pulls from each provider once per call, database first,
 * and passes the values to static setters that write the fragment's fields directly.
 */
package ru.sylevex.moneywallet.currencies;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository;

public final class CurrencyFragment_MembersInjector implements MembersInjector<CurrencyFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider;

  public CurrencyFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.currencyInfoRepositoryProvider = currencyInfoRepositoryProvider;
  }

  public static MembersInjector<CurrencyFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider) {
    return new CurrencyFragment_MembersInjector(mDatabaseProvider, currencyInfoRepositoryProvider);
  }

  @Override
  public void injectMembers(CurrencyFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    // Reached only when the database provider returned without throwing; a failure there leaves
    // the repository field unset.
    injectCurrencyInfoRepository(instance, currencyInfoRepositoryProvider.get());
  }

  public static void injectMDatabase(CurrencyFragment instance, MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  /**
   * Also callable alone to replace just the repository.
   */
  public static void injectCurrencyInfoRepository(CurrencyFragment instance,
      CurrencyInfoRepository currencyInfoRepository) {
    instance.currencyInfoRepository = currencyInfoRepository;
  }
}
