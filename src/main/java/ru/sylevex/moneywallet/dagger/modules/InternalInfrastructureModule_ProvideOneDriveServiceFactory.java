/*
 * Supplies a CloudService that InternalInfrastructureModule.provideOneDriveService builds from the
 * Application. get() reads the Application provider each time, passes it with the module to the
 * static provide method, and returns the result only if it is non-null. The module and provider
 * are set at construction and never replaced.
 */
package ru.sylevex.moneywallet.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylevex.moneywallet.cloud.CloudService;

public final class InternalInfrastructureModule_ProvideOneDriveServiceFactory implements Factory<CloudService> {
//	Instance create with factory constructions (InternalInfrastructureModule, <Application>)

	private final InternalInfrastructureModule module;
    private final Provider<Application> applicationProvider;

    public InternalInfrastructureModule_ProvideOneDriveServiceFactory(InternalInfrastructureModule module, Provider<Application> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
    }

	@Override
    public CloudService get() {
		return provideOneDriveService(module, applicationProvider.get());
	}

	public static InternalInfrastructureModule_ProvideOneDriveServiceFactory create(InternalInfrastructureModule module,
			Provider<Application> applicationProvider) {
		return new InternalInfrastructureModule_ProvideOneDriveServiceFactory(module, applicationProvider);
	}

	public static CloudService provideOneDriveService(InternalInfrastructureModule instance, Application application) {
		// checkNotNullFromProvides throws NullPointerException on a null module result.
		return Preconditions.checkNotNullFromProvides(instance.provideOneDriveService(application));
	}
}
