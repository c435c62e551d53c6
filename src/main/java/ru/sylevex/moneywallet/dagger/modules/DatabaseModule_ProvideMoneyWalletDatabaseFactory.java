/*
 * Supplies a MoneyWalletDatabase by handing the Application from its provider to
 * DatabaseModule.provideMoneyWalletDatabase. get() fetches the Application on every call and goes
 * through the static provide method, which rejects a null result. No instance is cached here, so
 * whether callers share one database depends on the module method.
 */
package ru.sylevex.moneywallet.dagger.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase;

public final class DatabaseModule_ProvideMoneyWalletDatabaseFactory implements Factory<MoneyWalletDatabase> {
//	Instance create with factory constructions (DatabaseModule, <Application>)
	private final DatabaseModule module;
    private final Provider<Application> applicationProvider;

    public DatabaseModule_ProvideMoneyWalletDatabaseFactory(DatabaseModule module, Provider<Application> applicationProvider) {
		this.module = module;
		this.applicationProvider = applicationProvider;
    }

	@Override
    public MoneyWalletDatabase get() {
		return provideMoneyWalletDatabase(module, applicationProvider.get());
	}

	public static DatabaseModule_ProvideMoneyWalletDatabaseFactory create(DatabaseModule module,
			Provider<Application> applicationProvider) {
		return new DatabaseModule_ProvideMoneyWalletDatabaseFactory(module, applicationProvider);
	}

	public static MoneyWalletDatabase provideMoneyWalletDatabase(DatabaseModule instance, Application application) {
		// checkNotNullFromProvides throws NullPointerException when the module returns null, so
		// get() never hands out null.
		return Preconditions.checkNotNullFromProvides(instance.provideMoneyWalletDatabase(application));
	}
}
