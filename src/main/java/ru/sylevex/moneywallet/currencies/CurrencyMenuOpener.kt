/*
 * Opens a bottom-sheet menu for a currency and wires its refresh-rate, edit, delete and
 * set-as-main callbacks back to the fragment's methods of the same purpose.
 */
package ru.sylevex.moneywallet.currencies

import ru.sylevex.moneywallet.models.Currency

internal class CurrencyMenuOpener(
    private val fragment: CurrencyListFragment
) : (Currency) -> Unit {

    override fun invoke(currency: Currency) {
        val menu = CurrencyMenuBottomSheetFragment.newInstance(currency).also { sheet ->
            sheet.onRefreshRate = { fragment.refreshRate(it) }
            sheet.onEdit = { fragment.edit(it) }
            sheet.onDelete = { fragment.delete(it) }
            sheet.onSetAsMain = { fragment.setAsMain(it) }
        }
        // The sheet is shown through the hosting activity's fragment manager, not the list
        // fragment's child manager.
        menu.show(fragment.requireActivity().supportFragmentManager, menu.tag)
    }
}
