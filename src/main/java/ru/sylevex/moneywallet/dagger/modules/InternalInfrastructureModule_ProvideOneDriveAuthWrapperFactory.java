/*
 * Supplies an MSALWrapper from InternalInfrastructureModule.provideOneDriveAuthWrapper, which
 * takes no inputs. get() goes through the static method, which throws NullPointerException when
 * the module returns null. SynchronizationModule_ProvideSyncAuthWrapperFactory yields the same
 * type from a different module.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper;

public final class InternalInfrastructureModule_ProvideOneDriveAuthWrapperFactory implements Factory<MSALWrapper> {
//	Instance create with factory constructions (InternalInfrastructureModule)
	private final InternalInfrastructureModule module;

	public InternalInfrastructureModule_ProvideOneDriveAuthWrapperFactory(InternalInfrastructureModule module) {
		this.module = module;
	}

	@Override
	public MSALWrapper get() {
		// Each call re-invokes the module method; no instance is kept.
		return provideOneDriveAuthWrapper(module);
    }

	public static InternalInfrastructureModule_ProvideOneDriveAuthWrapperFactory create(InternalInfrastructureModule module) {
		return new InternalInfrastructureModule_ProvideOneDriveAuthWrapperFactory(module);
	}

	public static MSALWrapper provideOneDriveAuthWrapper(InternalInfrastructureModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideOneDriveAuthWrapper());
	}
}
