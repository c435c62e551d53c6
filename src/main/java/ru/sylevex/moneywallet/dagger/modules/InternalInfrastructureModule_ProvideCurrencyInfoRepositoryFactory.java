/*
 * Supplies a CurrencyInfoRepository that InternalInfrastructureModule builds from the Application.
 * get() reads the Application from its provider on each call, then passes it with the module to
 * the static provideCurrencyInfoRepository, which rejects a null result. The static create and
 * provide methods let callers build the factory or obtain a repository without holding a factory
 * instance.
 */
package ru.sylevex.moneywallet.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository;

public final class InternalInfrastructureModule_ProvideCurrencyInfoRepositoryFactory implements Factory<CurrencyInfoRepository> {
//	Instance create with factory constructions (InternalInfrastructureModule, <Application>)
	private final InternalInfrastructureModule module;
    private final Provider<Application> applicationProvider;

    public InternalInfrastructureModule_ProvideCurrencyInfoRepositoryFactory(InternalInfrastructureModule module, Provider<Application> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
    }

	@Override
    public CurrencyInfoRepository get() {
		// The Application is fetched before the module runs, so a failing application provider
		// stops the call before any repository is built.
		return provideCurrencyInfoRepository(module, applicationProvider.get());
	}

	public static InternalInfrastructureModule_ProvideCurrencyInfoRepositoryFactory create(
			InternalInfrastructureModule module, Provider<Application> applicationProvider) {
		return new InternalInfrastructureModule_ProvideCurrencyInfoRepositoryFactory(module, applicationProvider);
	}

	public static CurrencyInfoRepository provideCurrencyInfoRepository(InternalInfrastructureModule instance,
			Application application) {
		return Preconditions.checkNotNullFromProvides(instance.provideCurrencyInfoRepository(application));
	}
}
