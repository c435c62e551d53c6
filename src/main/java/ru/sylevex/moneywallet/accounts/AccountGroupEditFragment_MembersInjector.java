/*
 * Puts a database and a view-model factory into the mDatabase and mViewModelFactory fields of an
 * AccountGroupEditFragment. The two providers are given once, to the constructor or create, and
 * read again on every injectMembers call, database before factory. Each value goes through a
 * static setter whose name keeps the field's m prefix. These setters can be called directly to set
 * one field.
 */
package ru.sylevex.moneywallet.accounts;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class AccountGroupEditFragment_MembersInjector implements MembersInjector<AccountGroupEditFragment> {
  private final Provider<MoneyWalletDatabase> mDatabaseProvider;

  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public AccountGroupEditFragment_MembersInjector(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<AccountGroupEditFragment> create(
      Provider<MoneyWalletDatabase> mDatabaseProvider,
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    // A thin wrapper over the constructor, with the same argument order.
    return new AccountGroupEditFragment_MembersInjector(mDatabaseProvider, mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(AccountGroupEditFragment instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    // get is called per injection and not cached, so each fragment receives what the provider
    // returns at that moment.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMDatabase(AccountGroupEditFragment instance,
      MoneyWalletDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMViewModelFactory(AccountGroupEditFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    // Stores the factory as given, including null.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
