/*
 * Sets the mViewModelFactory field of a TransactionImagesFragment. The injector keeps one
 * provider. On each injectMembers call it fetches a factory and passes it to
 * injectMViewModelFactory, which writes the field directly.
 */
package ru.sylevex.moneywallet;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionImagesFragment_MembersInjector implements MembersInjector<TransactionImagesFragment> {
  private final Provider<ViewModelProvider.Factory> mViewModelFactoryProvider;

  public TransactionImagesFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<TransactionImagesFragment> create(
      Provider<ViewModelProvider.Factory> mViewModelFactoryProvider) {
    return new TransactionImagesFragment_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TransactionImagesFragment instance) {
    // Fetches again on every call, so injecting two fragments asks the provider twice.
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(TransactionImagesFragment instance,
      ViewModelProvider.Factory mViewModelFactory) {
    // mViewModelFactory must be reachable from this package. A null argument is stored unchanged.
    instance.mViewModelFactory = mViewModelFactory;
  }
}
