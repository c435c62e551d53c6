/*
 * Builds ReportsViewModel instances from an Application rather than a database. get() takes the
 * Application from the stored provider and passes it to newInstance, which always constructs a new
 * ViewModel. create only wraps the provider.
 */
package ru.sylevex.moneywallet.Reports.ViewModels;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  private final Provider<Application> applicationProvider;

  public ReportsViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ReportsViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static ReportsViewModel_Factory create(
      Provider<Application> applicationProvider) {
    return new ReportsViewModel_Factory(applicationProvider);
  }

  public static ReportsViewModel newInstance(Application application) {
    return new ReportsViewModel(application);
  }
}
