/*
 * Supplies a SyncService from SynchronizationModule's no-argument provide method. get() goes
 * through the static provideSyncService, so the null check applies on every path and a null from
 * the module becomes a NullPointerException.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.synchronization.domain.service.SyncService;

public final class SynchronizationModule_ProvideSyncServiceFactory implements
        Factory<SyncService> {
//	Instance create with factory constructions (SynchronizationModule)
	private final SynchronizationModule module;

	public SynchronizationModule_ProvideSyncServiceFactory(SynchronizationModule module) {
		this.module = module;
	}

	@Override
	public SyncService get() {
		return provideSyncService(module);
	}

	/**
	 * Same as the constructor; the module is stored once and never replaced.
	 */
	public static SynchronizationModule_ProvideSyncServiceFactory create(SynchronizationModule module) {
		return new SynchronizationModule_ProvideSyncServiceFactory(module);
	}

	public static SyncService provideSyncService(SynchronizationModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideSyncService());
	}
}
