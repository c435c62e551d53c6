/*
 * Redraws the transaction list for each change of the menu's search text.
 */
package ru.sylevex.moneywallet

import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import ru.sylevex.moneywallet.helpers.collectLatestChange
import ru.sylevex.moneywallet.models.TransactionFilterModeEnum

/**
 * Слушает каждое изменение в поле поиска
 */
private suspend fun TransactionListFragment.collectSearchChanges(menuItem: MenuItem) {
    (menuItem.actionView as? SearchView)?.collectLatestChange {
        // A filter not yet set counts as None, so search still works.
        updateUI(
            it,
            mViewModel!!.filter().value ?: TransactionFilterModeEnum.None
        )
    }
}
