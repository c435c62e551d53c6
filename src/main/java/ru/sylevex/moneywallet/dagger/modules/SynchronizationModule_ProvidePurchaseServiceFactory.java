/*
 * Supplies a PurchaseService from SynchronizationModule with no inputs. get() forwards to the
 * static providePurchaseService, which throws NullPointerException on a null result.
 * SynchronizationModule_ProvideLicenseServiceFactory takes this type through its purchase service
 * provider.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService;

public final class SynchronizationModule_ProvidePurchaseServiceFactory implements
        Factory<PurchaseService> {
//	Instance create with factory constructions (SynchronizationModule)
	private final SynchronizationModule module;

	public SynchronizationModule_ProvidePurchaseServiceFactory(SynchronizationModule module) {
		this.module = module;
	}

	@Override
	public PurchaseService get() {
		// Each call re-runs the module method; no value is cached.
		return providePurchaseService(module);
	}

	public static SynchronizationModule_ProvidePurchaseServiceFactory create(SynchronizationModule module) {
		return new SynchronizationModule_ProvidePurchaseServiceFactory(module);
	}

	public static PurchaseService providePurchaseService(SynchronizationModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.providePurchaseService());
	}
}
