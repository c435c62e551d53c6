/*
 * Sets the mWrapper field of SharedDataSubscribersPreferenceDialogFragmentCompat to a CloudService
 * taken from a Provider. It has the same shape as the SharedDataPreferenceFragment injector:
 * injectMembers fetches the value and injectMWrapper assigns it.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;

public final class SharedDataSubscribersPreferenceDialogFragmentCompat_MembersInjector implements MembersInjector<SharedDataSubscribersPreferenceDialogFragmentCompat> {
  private final Provider<CloudService> mWrapperProvider;

  public SharedDataSubscribersPreferenceDialogFragmentCompat_MembersInjector(
      Provider<CloudService> mWrapperProvider) {
    this.mWrapperProvider = mWrapperProvider;
  }

  public static MembersInjector<SharedDataSubscribersPreferenceDialogFragmentCompat> create(
      Provider<CloudService> mWrapperProvider) {
    return new SharedDataSubscribersPreferenceDialogFragmentCompat_MembersInjector(mWrapperProvider);
  }

  @Override
  public void injectMembers(SharedDataSubscribersPreferenceDialogFragmentCompat instance) {
    // The provider is consulted on each call, so calling injectMembers twice on one dialog
    // reassigns mWrapper with whatever the second get() returns.
    injectMWrapper(instance, mWrapperProvider.get());
  }

  public static void injectMWrapper(SharedDataSubscribersPreferenceDialogFragmentCompat instance,
      CloudService mWrapper) {
    instance.mWrapper = mWrapper;
  }
}
