/*
 * Gives SavedBackupBottomSheetFragment its authenticator, an MSALWrapper, through Dagger member
 * injection. injectMembers asks the stored provider, and injectAuthenticator writes the result
 * into the field.
 */
package ru.sylevex.moneywallet.preferences;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class SavedBackupBottomSheetFragment_MembersInjector implements MembersInjector<SavedBackupBottomSheetFragment> {
  private final Provider<MSALWrapper> authenticatorProvider;

  public SavedBackupBottomSheetFragment_MembersInjector(
      Provider<MSALWrapper> authenticatorProvider) {
    this.authenticatorProvider = authenticatorProvider;
  }

  public static MembersInjector<SavedBackupBottomSheetFragment> create(
      Provider<MSALWrapper> authenticatorProvider) {
    return new SavedBackupBottomSheetFragment_MembersInjector(authenticatorProvider);
  }

  @Override
  public void injectMembers(SavedBackupBottomSheetFragment instance) {
    injectAuthenticator(instance, authenticatorProvider.get());
  }

  /**
   * Qualified as "OneDrive", the same binding name DatabasePreferenceFragment uses for its
   * authenticator, rather than the "Sync" one.
   */
  @Named("OneDrive")
  public static void injectAuthenticator(SavedBackupBottomSheetFragment instance,
      MSALWrapper authenticator) {
    instance.authenticator = authenticator;
  }
}
