/*
 * Supplies SharedDataPreferenceFragment with a CloudService. injectMembers obtains one from the
 * stored provider, and injectMWrapper assigns it to the fragment's mWrapper field.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;

public final class SharedDataPreferenceFragment_MembersInjector implements MembersInjector<SharedDataPreferenceFragment> {
  private final Provider<CloudService> mWrapperProvider;

  public SharedDataPreferenceFragment_MembersInjector(Provider<CloudService> mWrapperProvider) {
    this.mWrapperProvider = mWrapperProvider;
  }

  public static MembersInjector<SharedDataPreferenceFragment> create(
      Provider<CloudService> mWrapperProvider) {
    return new SharedDataPreferenceFragment_MembersInjector(mWrapperProvider);
  }

  @Override
  public void injectMembers(SharedDataPreferenceFragment instance) {
    injectMWrapper(instance, mWrapperProvider.get());
  }

  /**
   * A direct field write: mWrapper must be non-private and visible in this package, and any
   * earlier value is overwritten.
   */
  public static void injectMWrapper(SharedDataPreferenceFragment instance, CloudService mWrapper) {
    instance.mWrapper = mWrapper;
  }
}
