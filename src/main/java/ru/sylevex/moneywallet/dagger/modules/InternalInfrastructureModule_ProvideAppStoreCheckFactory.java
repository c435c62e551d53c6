/*
 * Supplies an AppStoreCheck from InternalInfrastructureModule. get() delegates to the static
 * provideAppStoreCheck, which calls the module with no arguments and throws NullPointerException
 * if the module returns null.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.AppStoreCheck;

public final class InternalInfrastructureModule_ProvideAppStoreCheckFactory implements Factory<AppStoreCheck> {
	private final InternalInfrastructureModule module;

	public InternalInfrastructureModule_ProvideAppStoreCheckFactory(InternalInfrastructureModule module) {
		this.module = module;
	}

    @Override
	public AppStoreCheck get() {
		// Nothing is cached, so each call invokes the module method again.
		return provideAppStoreCheck(module);
    }

	public static InternalInfrastructureModule_ProvideAppStoreCheckFactory create(InternalInfrastructureModule module) {
		return new InternalInfrastructureModule_ProvideAppStoreCheckFactory(module);
	}

	public static AppStoreCheck provideAppStoreCheck(InternalInfrastructureModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideAppStoreCheck());
	}
}
