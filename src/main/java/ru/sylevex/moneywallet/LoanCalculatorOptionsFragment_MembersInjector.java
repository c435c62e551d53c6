/*
 * Sets the viewModelFactory field of a LoanCalculatorOptionsFragment. The constructor and create
 * keep a Provider without calling it. injectMembers asks that provider for one factory per call
 * and assigns it through the public static setter, which callers holding a factory can use
 * directly.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoanCalculatorOptionsFragment_MembersInjector implements MembersInjector<LoanCalculatorOptionsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public LoanCalculatorOptionsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LoanCalculatorOptionsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new LoanCalculatorOptionsFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LoanCalculatorOptionsFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(LoanCalculatorOptionsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
