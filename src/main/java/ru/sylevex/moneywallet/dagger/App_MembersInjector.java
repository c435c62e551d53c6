/*
 * Fills the two injectable fields of an App instance with a LicenseService and an EventBus taken
 * from providers. The providers are fixed at construction, and each injectMembers call pulls a
 * value from each one. The static inject methods let callers set a single field directly without
 * building an injector.
 */
package ru.sylevex.moneywallet.dagger;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylevex.moneywallet.eventbus.EventBus;
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService;

public final class App_MembersInjector implements MembersInjector<App> {
    private final Provider<LicenseService> licenseServiceProvider;

    private final Provider<EventBus> eventBusProvider;

    public App_MembersInjector(
            Provider<LicenseService> licenseServiceProvider,
            Provider<EventBus> eventBusProvider) {
        this.licenseServiceProvider = licenseServiceProvider;
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<App> create(
            Provider<LicenseService> licenseServiceProvider,
            Provider<EventBus> eventBusProvider) {
        return new App_MembersInjector(licenseServiceProvider, eventBusProvider);
    }

    @Override
    public void injectMembers(App instance) {
        // The license service is set before the event bus, so a provider that throws here leaves
        // the event bus field untouched.
        injectLicenseService(instance, licenseServiceProvider.get());
        injectEventBus(instance, eventBusProvider.get());
    }

    public static void injectLicenseService(App instance, LicenseService licenseService) {
        instance.licenseService = licenseService;
    }

    public static void injectEventBus(App instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
