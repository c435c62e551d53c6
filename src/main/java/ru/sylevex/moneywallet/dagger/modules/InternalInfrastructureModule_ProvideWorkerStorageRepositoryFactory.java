/*
 * Supplies a WorkerStorageRepository from InternalInfrastructureModule, which needs no arguments.
 * get() delegates to the static provideWorkerStorageRepository, and create gives the same result
 * as the constructor. A null from the module raises NullPointerException rather than reaching
 * callers.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.domain.WorkerStorageRepository;

public final class InternalInfrastructureModule_ProvideWorkerStorageRepositoryFactory implements Factory<WorkerStorageRepository> {
//	Instance create with factory constructions (InternalInfrastructureModule)
	private final InternalInfrastructureModule module;

	public InternalInfrastructureModule_ProvideWorkerStorageRepositoryFactory(InternalInfrastructureModule module) {
		this.module = module;
	}

	@Override
	public WorkerStorageRepository get() {
		// No caching happens here; each call runs the module method again.
		return provideWorkerStorageRepository(module);
    }

	public static InternalInfrastructureModule_ProvideWorkerStorageRepositoryFactory
	create(InternalInfrastructureModule module) {
		return new InternalInfrastructureModule_ProvideWorkerStorageRepositoryFactory(module);
	}

	public static WorkerStorageRepository provideWorkerStorageRepository(InternalInfrastructureModule module) {
		return Preconditions.checkNotNullFromProvides(module.provideWorkerStorageRepository());
	}
}
