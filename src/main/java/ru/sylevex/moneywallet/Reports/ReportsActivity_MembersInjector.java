/*
 * Sets the mViewModelFactory field of a ReportsActivity. The constructor and create hold a
 * Provider without calling it. injectMembers takes one factory per call and assigns it via
 * injectMViewModelFactory, whose name follows the field's m prefix and which accepts a ready
 * factory too.
 */
package ru.sylevex.moneywallet.Reports;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportsActivity_MembersInjector implements MembersInjector<ReportsActivity> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public ReportsActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<ReportsActivity> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new ReportsActivity_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReportsActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(ReportsActivity instance,
      ViewModelProvider.Factory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
