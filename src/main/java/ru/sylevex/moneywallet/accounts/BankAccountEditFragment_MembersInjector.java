/*
 * Supplies BankAccountEditFragment with its ViewModelProvider.Factory: the provider is held from
 * construction, and each injectMembers call asks it for a factory and writes that into the
 * fragment's field.
 */
package ru.sylevex.moneywallet.accounts;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BankAccountEditFragment_MembersInjector implements MembersInjector<BankAccountEditFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BankAccountEditFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BankAccountEditFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new BankAccountEditFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BankAccountEditFragment instance) {
    // The provider is read again on every call, so injecting the same fragment twice may hand it a
    // different factory, depending on how the provider is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(BankAccountEditFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
