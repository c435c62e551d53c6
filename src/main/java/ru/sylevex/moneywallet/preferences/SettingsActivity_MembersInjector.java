/*
 * Injects two dependencies into SettingsActivity: a CloudService into cloudWrapper and the
 * "Sync"-qualified MSALWrapper into msalWrapper. Each has its own Provider. injectMembers reads
 * both providers and routes the values through the public static setters, which can also be called
 * directly with chosen values.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<CloudService> cloudWrapperProvider;

  private final Provider<MSALWrapper> msalWrapperProvider;

  public SettingsActivity_MembersInjector(
      Provider<CloudService> cloudWrapperProvider, Provider<MSALWrapper> msalWrapperProvider) {
    this.cloudWrapperProvider = cloudWrapperProvider;
    this.msalWrapperProvider = msalWrapperProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<CloudService> cloudWrapperProvider, Provider<MSALWrapper> msalWrapperProvider) {
    return new SettingsActivity_MembersInjector(cloudWrapperProvider, msalWrapperProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Sets the cloud service first, then the wrapper, so a failure while getting the wrapper
    // leaves cloudWrapper already assigned.
    injectCloudWrapper(instance, cloudWrapperProvider.get());
    injectMsalWrapper(instance, msalWrapperProvider.get());
  }

  public static void injectCloudWrapper(SettingsActivity instance, CloudService cloudWrapper) {
    instance.cloudWrapper = cloudWrapper;
  }

  /**
   * Takes the MSALWrapper bound as "Sync", a separate binding from the "OneDrive" one given to
   * DatabasePreferenceFragment and SavedBackupBottomSheetFragment.
   */
  @Named("Sync")
  public static void injectMsalWrapper(SettingsActivity instance, MSALWrapper msalWrapper) {
    instance.msalWrapper = msalWrapper;
  }
}
