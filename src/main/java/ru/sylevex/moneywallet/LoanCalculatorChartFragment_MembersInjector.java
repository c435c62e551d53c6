/*
 * Fills the viewModelFactory field of a LoanCalculatorChartFragment from a Provider. create and
 * the constructor only store the provider. Each injectMembers call pulls one factory from it and
 * writes it through the static setter, which can also be called directly with a ready factory.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoanCalculatorChartFragment_MembersInjector implements MembersInjector<LoanCalculatorChartFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public LoanCalculatorChartFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LoanCalculatorChartFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new LoanCalculatorChartFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LoanCalculatorChartFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(LoanCalculatorChartFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
