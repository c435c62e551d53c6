/*
 * Supplies a LicenseService that SynchronizationModule builds from an MSALWrapper and a
 * PurchaseService. Both dependencies arrive as providers held from construction; get() pulls the
 * wrapper first, then the purchase service, and passes both with the module to the static
 * provideLicenseService. That method throws NullPointerException if the module returns null. The
 * result is the type App_MembersInjector sets on App.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService;
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService;

public final class SynchronizationModule_ProvideLicenseServiceFactory implements
        Factory<LicenseService> {
//	Instance create with factory constructions (SynchronizationModule, <MSALWrapper>, <PurchaseService>)
	private final SynchronizationModule module;
	private final Provider<MSALWrapper> msalWrapperProvider;
    private final Provider<PurchaseService> purchaseServiceProvider;

    public SynchronizationModule_ProvideLicenseServiceFactory(SynchronizationModule module, Provider<MSALWrapper> msalWrapperProvider,
			Provider<PurchaseService> purchaseServiceProvider) {
		this.module = module;
		this.msalWrapperProvider = msalWrapperProvider;
        this.purchaseServiceProvider = purchaseServiceProvider;
	}

	@Override
	public LicenseService get() {
		// Java evaluates arguments left to right, so msalWrapperProvider.get() runs before
		// purchaseServiceProvider.get(); if the first throws, the purchase service is never
		// requested.
		return provideLicenseService(module, msalWrapperProvider.get(), purchaseServiceProvider.get());
	}

	public static SynchronizationModule_ProvideLicenseServiceFactory create(SynchronizationModule module,
			Provider<MSALWrapper> msalWrapperProvider, Provider<PurchaseService> purchaseServiceProvider) {
		return new SynchronizationModule_ProvideLicenseServiceFactory(module, msalWrapperProvider, purchaseServiceProvider);
	}

	public static LicenseService provideLicenseService(SynchronizationModule instance,
			MSALWrapper msalWrapper, PurchaseService purchaseService) {
		return Preconditions.checkNotNullFromProvides(instance.provideLicenseService(msalWrapper, purchaseService));
	}
}
