/*
 * Supplies a LocationObserver that MobileServicesModule builds from the Application. get() reads
 * the Application from its provider on every call and passes it with the module to the static
 * provideLocationObserver, which throws NullPointerException if the module returns null. Nothing
 * is stored between calls.
 */
package ru.sylevex.moneywallet.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylevex.moneywallet.data.source.location.LocationObserver;

public final class MobileServicesModule_ProvideLocationObserverFactory implements Factory<LocationObserver> {
//	Instance create with factory constructions (MobileServicesModule, <Application>)
	private final MobileServicesModule module;
    private final Provider<Application> applicationProvider;

    public MobileServicesModule_ProvideLocationObserverFactory(MobileServicesModule module, Provider<Application> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
    }

	@Override
    public LocationObserver get() {
		// The provider is read only here, so the Application need not be available when the
		// factory is constructed.
		return provideLocationObserver(module, applicationProvider.get());
	}

	public static MobileServicesModule_ProvideLocationObserverFactory create(MobileServicesModule module,
			Provider<Application> applicationProvider) {
		return new MobileServicesModule_ProvideLocationObserverFactory(module, applicationProvider);
	}

	public static LocationObserver provideLocationObserver(MobileServicesModule instance, Application application) {
		return Preconditions.checkNotNullFromProvides(instance.provideLocationObserver(application));
	}
}
