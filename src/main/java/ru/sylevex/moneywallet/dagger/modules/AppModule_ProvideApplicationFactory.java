/*
 * Hands out the Application that AppModule provides, asking the module again on every get() and
 * refusing a null answer.
 */
package ru.sylevex.moneywallet.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
	private final AppModule module;

	public AppModule_ProvideApplicationFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public Application get() {
		return provideApplication(module);
	}

	public static AppModule_ProvideApplicationFactory create(AppModule module) {
		return new AppModule_ProvideApplicationFactory(module);
	}

	public static Application provideApplication(AppModule instance) {
		// checkNotNullFromProvides throws a NullPointerException when provideApplication returns
		// null instead of passing null on.
		return Preconditions.checkNotNullFromProvides(instance.provideApplication());
	}
}
