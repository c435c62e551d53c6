/*
 * Builds MoneyWalletDatabase from the graph's Application; @Singleton makes createInstance run
 * once per component, on the first request.
 */
package ru.sylevex.moneywallet.dagger.modules

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.sylevex.moneywallet.dao.MoneyWalletDatabase

@Module
class DatabaseModule() {
    @Provides
    @Singleton
    fun provideMoneyWalletDatabase(application: Application): MoneyWalletDatabase {
        return  MoneyWalletDatabase.createInstance(application)
    }
}
