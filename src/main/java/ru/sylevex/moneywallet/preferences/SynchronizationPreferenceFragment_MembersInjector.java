/*
 * Fills SynchronizationPreferenceFragment with three services by Dagger member injection: an
 * MSALWrapper, a PurchaseService and a LicenseService. Each field has its own Provider captured at
 * construction. injectMembers queries the providers in declaration order and passes each value to
 * a public static setter that writes the fragment's field. Like SettingsActivity, this fragment
 * receives the "Sync"-qualified wrapper.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService;

public final class SynchronizationPreferenceFragment_MembersInjector implements MembersInjector<SynchronizationPreferenceFragment> {
  private final Provider<MSALWrapper> msalWrapperProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<LicenseService> licenseServiceProvider;

  public SynchronizationPreferenceFragment_MembersInjector(Provider<MSALWrapper> msalWrapperProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<LicenseService> licenseServiceProvider) {
    this.msalWrapperProvider = msalWrapperProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.licenseServiceProvider = licenseServiceProvider;
  }

  public static MembersInjector<SynchronizationPreferenceFragment> create(
      Provider<MSALWrapper> msalWrapperProvider, Provider<PurchaseService> purchaseServiceProvider,
      Provider<LicenseService> licenseServiceProvider) {
    return new SynchronizationPreferenceFragment_MembersInjector(msalWrapperProvider, purchaseServiceProvider, licenseServiceProvider);
  }

  @Override
  public void injectMembers(SynchronizationPreferenceFragment instance) {
    // Runs wrapper, then purchase, then license. An exception from a later provider leaves the
    // earlier fields set and the remaining ones unchanged.
    injectMsalWrapper(instance, msalWrapperProvider.get());
    injectPurchaseService(instance, purchaseServiceProvider.get());
    injectLicenseService(instance, licenseServiceProvider.get());
  }

  /**
   * Qualified as "Sync", matching SettingsActivity and differing from the "OneDrive" wrapper that
   * DatabasePreferenceFragment and SavedBackupBottomSheetFragment receive.
   */
  @Named("Sync")
  public static void injectMsalWrapper(SynchronizationPreferenceFragment instance,
      MSALWrapper msalWrapper) {
    instance.msalWrapper = msalWrapper;
  }

  /**
   * Plain field writes: purchaseService and licenseService must be non-private and visible in this
   * package.
   */
  public static void injectPurchaseService(SynchronizationPreferenceFragment instance,
      PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }

  public static void injectLicenseService(SynchronizationPreferenceFragment instance,
      LicenseService licenseService) {
    instance.licenseService = licenseService;
  }
}
