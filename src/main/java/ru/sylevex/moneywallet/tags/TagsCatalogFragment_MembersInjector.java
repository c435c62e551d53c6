/*
 * Gives a TagsCatalogFragment its ViewModelProvider.Factory. injectMembers fetches a factory from
 * the provider each time it runs and passes it to injectViewModelFactory, a plain assignment that
 * can also be called directly with any factory in hand.
 */
package ru.sylevex.moneywallet.tags;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagsCatalogFragment_MembersInjector implements MembersInjector<TagsCatalogFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public TagsCatalogFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TagsCatalogFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new TagsCatalogFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TagsCatalogFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TagsCatalogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
