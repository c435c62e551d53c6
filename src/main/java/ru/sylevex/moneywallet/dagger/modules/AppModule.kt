/*
 * Supplies the Application given to its constructor as a singleton binding and pulls in
 * ViewModelModule's bindings through includes.
 */
package ru.sylevex.moneywallet.dagger.modules

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module(includes = [ViewModelModule::class])
class AppModule(private val mApplication: Application) {
    @Provides
    @Singleton
    fun provideApplication(): Application {
        return mApplication
    }
}
