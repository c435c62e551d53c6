/*
 * Sets DebitCardEditFragment's viewModelFactory each time injectMembers runs, taking the value
 * from the provider held since construction.
 */
package ru.sylevex.moneywallet.accounts;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DebitCardEditFragment_MembersInjector implements MembersInjector<DebitCardEditFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public DebitCardEditFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DebitCardEditFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new DebitCardEditFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DebitCardEditFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Can be called on its own with any factory, bypassing the provider; a later call overwrites an
   * earlier one, and the field must stay visible to this package.
   */
  public static void injectViewModelFactory(DebitCardEditFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
