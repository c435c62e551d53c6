/*
 * Gives a ReportWidgetConfigureActivity its ViewModelProvider.Factory. The provider passed to
 * create is kept for the injector's lifetime. Each injectMembers call requests a factory from it
 * and writes the factory into the activity's viewModelFactory field.
 */
package ru.sylevex.moneywallet.Reports.widget;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportWidgetConfigureActivity_MembersInjector implements MembersInjector<ReportWidgetConfigureActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ReportWidgetConfigureActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ReportWidgetConfigureActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ReportWidgetConfigureActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ReportWidgetConfigureActivity instance) {
    // The provider is asked at injection time, so the activity receives whatever factory the
    // provider returns at that moment.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ReportWidgetConfigureActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // There is no null check. The activity must make viewModelFactory assignable from this
    // package.
    instance.viewModelFactory = viewModelFactory;
  }
}
