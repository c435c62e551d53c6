/*
 * Supplies an AppUpdateCheck by calling MobileServicesModule's no-argument provide method on each
 * get(). The static provideAppUpdateCheck applies the null check, so a null from the module
 * becomes a NullPointerException.
 */
package ru.sylevex.moneywallet.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylevex.moneywallet.domain.AppUpdateCheck;

public final class MobileServicesModule_ProvideAppUpdateCheckFactory implements Factory<AppUpdateCheck> {
	private final MobileServicesModule module;

	public MobileServicesModule_ProvideAppUpdateCheckFactory(MobileServicesModule module) {
		this.module = module;
	}

	@Override
	public AppUpdateCheck get() {
		return provideAppUpdateCheck(module);
    }

	/**
	 * Equivalent to calling the constructor; it adds no checks of its own.
	 */
	public static MobileServicesModule_ProvideAppUpdateCheckFactory create(MobileServicesModule module) {
		return new MobileServicesModule_ProvideAppUpdateCheckFactory(module);
	}

	public static AppUpdateCheck provideAppUpdateCheck(MobileServicesModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideAppUpdateCheck());
	}
}
