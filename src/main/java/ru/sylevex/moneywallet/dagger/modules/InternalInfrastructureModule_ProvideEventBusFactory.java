/*
 * Supplies the EventBus from InternalInfrastructureModule, the same type App_MembersInjector
 * writes into App. get() calls the static provideEventBus on each request, and nothing is cached
 * here, so sharing one bus depends on the module method.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.eventbus.EventBus;

public final class InternalInfrastructureModule_ProvideEventBusFactory implements Factory<EventBus> {
//	Instance create with factory constructions (InternalInfrastructureModule)
	private final InternalInfrastructureModule module;

	public InternalInfrastructureModule_ProvideEventBusFactory(InternalInfrastructureModule module) {
		this.module = module;
	}

	@Override
	public EventBus get() {
		return provideEventBus(module);
    }

	public static InternalInfrastructureModule_ProvideEventBusFactory create(InternalInfrastructureModule module) {
		return new InternalInfrastructureModule_ProvideEventBusFactory(module);
	}

	public static EventBus provideEventBus(InternalInfrastructureModule instance) {
		// A null from the module raises NullPointerException instead of being returned.
		return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
	}
}
