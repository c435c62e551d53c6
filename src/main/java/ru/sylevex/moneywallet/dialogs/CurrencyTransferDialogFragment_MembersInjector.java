/*
 * Fills three fields of a CurrencyTransferDialogFragment: the database, a
 * ViewModelProvider.Factory and a CurrencyInfoRepository. The constructor stores a provider for
 * each of them, and create() just calls the constructor. Each injectMembers() call asks every
 * provider for one value, database first and repository last. Each value goes to the matching
 * static setter, which assigns the field without any check.
 */
package ru.sylevex.moneywallet.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository;

public final class CurrencyTransferDialogFragment_MembersInjector implements MembersInjector<CurrencyTransferDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * This provider supplies the repository handed to the fragment. It is asked only when
   * injectMembers() runs, not when the injector is built.
   */
  private final Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider;

  public CurrencyTransferDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.currencyInfoRepositoryProvider = currencyInfoRepositoryProvider;
  }

  public static MembersInjector<CurrencyTransferDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<CurrencyInfoRepository> currencyInfoRepositoryProvider) {
    return new CurrencyTransferDialogFragment_MembersInjector(mDatabaseProvider, viewModelFactoryProvider, currencyInfoRepositoryProvider);
  }

  @Override
  public void injectMembers(CurrencyTransferDialogFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectCurrencyInfoRepository(instance, currencyInfoRepositoryProvider.get());
  }

  public static void injectMDatabase(CurrencyTransferDialogFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectViewModelFactory(CurrencyTransferDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectCurrencyInfoRepository(CurrencyTransferDialogFragment instance,
      CurrencyInfoRepository currencyInfoRepository) {
    // The assignment is made from this class, so currencyInfoRepository must not be private in the
    // fragment. A null from the provider would be stored as it is.
    instance.currencyInfoRepository = currencyInfoRepository;
  }
}
