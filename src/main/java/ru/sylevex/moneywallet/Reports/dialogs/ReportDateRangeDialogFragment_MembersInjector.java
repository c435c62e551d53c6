/*
 * Puts a ViewModelProvider.Factory into the mViewModelFactory field of a
 * ReportDateRangeDialogFragment. The injector holds one provider. On every injectMembers call it
 * asks the provider for a factory and passes it to injectMViewModelFactory, which does the
 * assignment.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportDateRangeDialogFragment_MembersInjector implements MembersInjector<ReportDateRangeDialogFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public ReportDateRangeDialogFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<ReportDateRangeDialogFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new ReportDateRangeDialogFragment_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReportDateRangeDialogFragment instance) {
    // The setter name keeps the field's m prefix. Renaming the field therefore means renaming this
    // setter and changing its assignment too.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(ReportDateRangeDialogFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    // Stores the argument unchanged, with no null check.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
