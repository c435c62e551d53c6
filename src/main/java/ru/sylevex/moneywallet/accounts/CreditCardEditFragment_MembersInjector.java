/*
 * Fills CreditCardEditFragment's viewModelFactory field from a provider given at construction;
 * create is a static shortcut for the constructor, and injectMembers delegates to the static
 * setter.
 */
package ru.sylevex.moneywallet.accounts;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreditCardEditFragment_MembersInjector implements MembersInjector<CreditCardEditFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CreditCardEditFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CreditCardEditFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CreditCardEditFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CreditCardEditFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CreditCardEditFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Assigns directly with no null check, so the fragment's field must stay reachable from this
    // package, and whatever factory is passed is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
