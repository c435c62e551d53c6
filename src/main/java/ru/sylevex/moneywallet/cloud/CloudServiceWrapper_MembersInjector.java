/*
 * Sets CloudServiceWrapper's authenticator field to the MSALWrapper from the provider given at
 * construction, once per injectMembers call.
 */
package ru.sylevex.moneywallet.cloud;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class CloudServiceWrapper_MembersInjector implements MembersInjector<CloudServiceWrapper> {
  private final Provider<MSALWrapper> authenticatorProvider;

  public CloudServiceWrapper_MembersInjector(
      Provider<MSALWrapper> authenticatorProvider) {
    this.authenticatorProvider = authenticatorProvider;
  }

  public static MembersInjector<CloudServiceWrapper> create(
      Provider<MSALWrapper> authenticatorProvider) {
    return new CloudServiceWrapper_MembersInjector(authenticatorProvider);
  }

  @Override
  public void injectMembers(CloudServiceWrapper instance) {
    injectAuthenticator(instance, authenticatorProvider.get());
  }

  /**
   * The qualifier names the OneDrive binding of MSALWrapper; this class does not check it, so the
   * provider passed in must already be that binding.
   */
  @Named("OneDrive")
  public static void injectAuthenticator(CloudServiceWrapper instance, MSALWrapper authenticator) {
    instance.authenticator = authenticator;
  }
}
