/*
 * Wires the synchronization, purchase and licensing services as singletons. LicenseService is
 * built from the "Sync" MSALWrapper and PurchaseService, so Dagger creates or reuses those two
 * first. The same cached instances then go to every other consumer in the component.
 */
package ru.sylevex.moneywallet.dagger.modules

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import ru.sylevex.moneywallet.synchronization.data.service.LicenseServiceImpl
import ru.sylevex.moneywallet.synchronization.data.service.MSALWrapperImpl
import ru.sylevex.moneywallet.synchronization.data.service.PurchaseServiceImpl
import ru.sylevex.moneywallet.synchronization.data.service.SyncServiceImpl
import ru.sylevex.moneywallet.synchronization.domain.service.LicenseService
import ru.sylevex.moneywallet.synchronization.domain.service.MSALWrapper
import ru.sylevex.moneywallet.synchronization.domain.service.PurchaseService
import ru.sylevex.moneywallet.synchronization.domain.service.SyncService

@Module
class SynchronizationModule() {
    @Provides
    @Singleton
    fun providePurchaseService(): PurchaseService {
        return PurchaseServiceImpl()
    }

    @Provides
    @Singleton
    @Named("Sync")
    fun provideSyncAuthWrapper(): MSALWrapper {
        // This wrapper is named "SyncMSALWrapper" and carries two scope strings, unlike the
        // OneDrive wrapper, which carries one.
        val scopes = arrayOf(
            "api://00000000-0000-0000-0000-000000000000/Sync",
            "api://00000000-0000-0000-0000-000000000000/Purchases")

        return MSALWrapperImpl("SyncMSALWrapper", scopes)
    }

    /**
     * The qualifier here must match the one on provideSyncAuthWrapper, so that the license service
     * receives the Sync wrapper and not the OneDrive one.
     */
    @Provides
    @Singleton
    fun provideLicenseService(
        @Named(value = "Sync") msalWrapper: MSALWrapper,
        purchaseService: PurchaseService): LicenseService {
        return LicenseServiceImpl(msalWrapper, purchaseService)
    }

    @Provides
    @Singleton
    fun provideSyncService(): SyncService {
        return SyncServiceImpl()
    }
}
