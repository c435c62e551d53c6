/*
 * Supplies the MSALWrapper returned by SynchronizationModule.provideSyncAuthWrapper, a source
 * independent of the OneDrive wrapper factory over InternalInfrastructureModule. get() forwards to
 * the static method, which throws NullPointerException rather than return null.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class SynchronizationModule_ProvideSyncAuthWrapperFactory implements
        Factory<MSALWrapper> {
//	Instance create with factory constructions (SynchronizationModule)
	private final SynchronizationModule module;

	public SynchronizationModule_ProvideSyncAuthWrapperFactory(SynchronizationModule module) {
		this.module = module;
	}

	@Override
	public MSALWrapper get() {
		// Nothing is cached; every call asks the module again.
		return provideSyncAuthWrapper(module);
	}

	public static SynchronizationModule_ProvideSyncAuthWrapperFactory create(SynchronizationModule module) {
		return new SynchronizationModule_ProvideSyncAuthWrapperFactory(module);
	}

	public static MSALWrapper provideSyncAuthWrapper(SynchronizationModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideSyncAuthWrapper());
	}
}
