/*
 * Provides a location observer tied to the activity that is current at injection time, and a
 * singleton app-update checker.
 */
package ru.sylevex.moneywallet.dagger.modules

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.sylevex.moneywallet.dagger.App
import ru.sylevex.moneywallet.data.source.location.LocationObserver
import ru.sylevex.moneywallet.data.source.location.LocationObserverImpl
import ru.sylevex.moneywallet.domain.AppUpdateCheck
import ru.sylevex.moneywallet.domain.ApplicationUpdateChecker

@Module
class MobileServicesModule() {

    // Not a singleton: each one is bound to the activity that is current when it is injected.
    @Provides
    fun provideLocationObserver(application: Application) : LocationObserver {
        // Each !! read throws NullPointerException when App has no current activity. The second
        // read needs no cast, because the earlier "as App" smart-casts application to App.
        return LocationObserverImpl(
            (application as App).activity!!,
            true,
            application.activity!!.lifecycle)
    }

    @Provides
    @Singleton
    fun provideAppUpdateCheck(): AppUpdateCheck {
        return ApplicationUpdateChecker()
    }
}
