/*
 * Holds the injected database and exposes nothing else: there are no methods or observable data
 * here.
 */
package ru.sylevex.moneywallet.viewModels

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase

class CalendarViewModel : ViewModel {

    private val database: MoneyWalletDatabase

    @Inject
    constructor(database: MoneyWalletDatabase) {
        this.database = database
    }
}
