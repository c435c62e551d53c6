/*
 * Sets the viewModelFactory field of a ReceiversCatalogFragment. The injector keeps a Provider
 * from construction, and injectMembers takes one factory from it per call. The factory is written
 * through the public static setter, which also works on its own when a factory is already
 * available.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiversCatalogFragment_MembersInjector implements MembersInjector<ReceiversCatalogFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ReceiversCatalogFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ReceiversCatalogFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ReceiversCatalogFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReceiversCatalogFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ReceiversCatalogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
