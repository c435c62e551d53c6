/*
 * Sets the mViewModelFactory field of a ReportsSimpleListFragment. The injector stores a Provider
 * at construction and, on each injectMembers call, requests one factory from it and assigns it
 * through the public static injectMViewModelFactory. That setter is usable on its own with a ready
 * factory.
 */
package ru.sylevex.moneywallet.Reports;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportsSimpleListFragment_MembersInjector implements MembersInjector<ReportsSimpleListFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public ReportsSimpleListFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<ReportsSimpleListFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new ReportsSimpleListFragment_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReportsSimpleListFragment instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(ReportsSimpleListFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
