/*
 * Provides app-wide infrastructure singletons: the cloud service, a OneDrive MSAL wrapper, the
 * event bus, currency info, the store check and worker storage. Each is created on its first
 * request and reused by the component afterwards. The cloud service and the currency repository
 * both derive from the graph's Application.
 */
package ru.sylevex.moneywallet.dagger.modules

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import ru.sylevex.moneywallet.AppStoreCheck
import ru.sylevex.moneywallet.StoreCheck
import ru.sylevex.moneywallet.cloud.CloudService
import ru.sylevex.moneywallet.cloud.CloudServiceWrapper
import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.data.repository.CurrencyInfoRepositoryImpl
import ru.sylevex.moneywallet.data.repository.DataPreferencesWorkerStorageRepository
import ru.sylevex.moneywallet.domain.WorkerStorageRepository
import ru.sylevex.moneywallet.eventbus.DefaultEventBus
import ru.sylevex.moneywallet.eventbus.EventBus
import ru.sylevex.moneywallet.services.currency.CurrencyInfoRepository
import ru.sylevex.moneywallet.synchronization.data.service.MSALWrapperImpl
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper

@Module
class InternalInfrastructureModule {

    @Provides
    @Singleton
    fun provideOneDriveService(application: Application): CloudService {
        // The cast throws ClassCastException unless the Application is an App. The returned
        // wrapper gets its @Inject members through AppComponent.inject(CloudServiceWrapper), not
        // from this method.
        return CloudServiceWrapper(application as App)
    }

    @Provides
    @Singleton
    @Named("OneDrive")
    fun provideOneDriveAuthWrapper(): MSALWrapper {
        val scopes = arrayOf("files.readwrite")
        return MSALWrapperImpl("OneDriveMSALWrapper", scopes)
    }

    @Provides
    @Singleton
    fun provideEventBus(): EventBus {
        return DefaultEventBus()
    }

    @Provides
    @Singleton
    fun provideCurrencyInfoRepository(application: Application): CurrencyInfoRepository {
        // Passing the application context rather than an activity means this long-lived singleton
        // holds no reference to any screen.
        return CurrencyInfoRepositoryImpl(application.applicationContext)
    }

    @Provides
    @Singleton
    fun provideAppStoreCheck(): AppStoreCheck {
        return StoreCheck()
    }

    /**
     * data module
     */
    @Provides
    @Singleton
    fun provideWorkerStorageRepository() : WorkerStorageRepository {
        return DataPreferencesWorkerStorageRepository()
    }
}
