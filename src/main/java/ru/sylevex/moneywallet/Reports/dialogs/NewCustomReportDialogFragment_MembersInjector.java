/*
 * Sets the single viewModelFactory field of a NewCustomReportDialogFragment. The provider passed
 * to create is kept, and each injectMembers call pulls one factory from it and assigns it. Calling
 * injectMembers twice replaces the field with whatever the provider returns the second time.
 */
package ru.sylevex.moneywallet.Reports.dialogs;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewCustomReportDialogFragment_MembersInjector implements MembersInjector<NewCustomReportDialogFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public NewCustomReportDialogFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<NewCustomReportDialogFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new NewCustomReportDialogFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(NewCustomReportDialogFragment instance) {
    // get runs on each injection rather than once in the constructor, so the provider decides
    // whether the factory is shared or new.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(NewCustomReportDialogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // Writes the field directly, and a null argument is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
