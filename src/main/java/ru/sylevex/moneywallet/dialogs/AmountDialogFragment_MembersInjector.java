/*
 * Fills two fields of an AmountDialogFragment, the database and a ViewModelProvider.Factory, from
 * providers stored at construction. Each injectMembers() call asks each provider once, database
 * first and factory second. It passes the values to the static setters, which can also be called
 * alone with a value already at hand.
 */
package ru.sylevex.moneywallet.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AmountDialogFragment_MembersInjector implements MembersInjector<AmountDialogFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public AmountDialogFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<AmountDialogFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new AmountDialogFragment_MembersInjector(mDatabaseProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AmountDialogFragment instance) {
    // Values are fetched here on each injection call, not when the injector is built.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMDatabase(AmountDialogFragment instance, MoneyWalletDatabase mDatabase) {
    // This is a plain field write with no null check, so a null from the provider is stored as it
    // is.
    instance.mDatabase = mDatabase;
  }

  public static void injectMViewModelFactory(AmountDialogFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
