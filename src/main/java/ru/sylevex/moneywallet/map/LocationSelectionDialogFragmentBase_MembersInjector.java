/*
 * Sets the locationObserver field of LocationSelectionDialogFragmentBase from a stored Provider,
 * using Dagger's MembersInjector contract so the field is filled after the fragment object already
 * exists.
 */
package ru.sylevex.moneywallet.map;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.data.source.location.LocationObserver;

public final class LocationSelectionDialogFragmentBase_MembersInjector implements MembersInjector<LocationSelectionDialogFragmentBase> {
  private final Provider<LocationObserver> locationObserverProvider;

  public LocationSelectionDialogFragmentBase_MembersInjector(
      Provider<LocationObserver> locationObserverProvider) {
    this.locationObserverProvider = locationObserverProvider;
  }

  public static MembersInjector<LocationSelectionDialogFragmentBase> create(
      Provider<LocationObserver> locationObserverProvider) {
    return new LocationSelectionDialogFragmentBase_MembersInjector(locationObserverProvider);
  }

  @Override
  public void injectMembers(LocationSelectionDialogFragmentBase instance) {
    // Asks the provider once per call, so whether two fragments share one observer depends on how
    // the provider is bound.
    injectLocationObserver(instance, locationObserverProvider.get());
  }

  /**
   * Assigns the field directly, so it must be non-private and visible from this package, and any
   * earlier value is overwritten.
   */
  public static void injectLocationObserver(LocationSelectionDialogFragmentBase instance,
      LocationObserver locationObserver) {
    instance.locationObserver = locationObserver;
  }
}
