/*
 * Flags in a shared boolean holder when a sync applies changes to the Currency or CurrencyRate
 * table.
 */
package ru.sylevex.moneywallet.synchronization

import com.mellavan.dotmim.sync.args.TableChangesAppliedArgs
import kotlin.jvm.internal.Ref

internal class CurrencyChangeListener(private val currencyUpdated: Ref.BooleanRef) :
    ((TableChangesAppliedArgs) -> Unit) {
    override fun invoke(args: TableChangesAppliedArgs) {
        if (
            args.tableChangesApplied.tableName == "CurrencyRate" ||
            args.tableChangesApplied.tableName == "Currency"
        ) {
            // Only ever set to true here; this class never clears it.
            currencyUpdated.element = true
        }
    }
}
