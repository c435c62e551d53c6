package ru.sylevex.moneywallet.helpers

import android.database.sqlite.SQLiteOpenHelper
import com.mellavan.dotmim.sync.setup.SetupTable
import com.mellavan.dotmim.sync.setup.SyncSetup
import ru.sylevex.moneywallet.dao.migrations.tablesInfo

/**
 * The synced tables, parents before children: the tables whose rows carry a UserId (those
 * Migration11 keys by SyncId).
 */
private val SYNC_TABLES = listOf(
    "Currency", "CurrencyRate", "Account", "AccountsGroup", "AccountGroupPair", "Category", "Project",
    "Receiver", "Budget", "BudgetAccount", "BudgetCategory", "BudgetProject", "BudgetReceiver", "Option",
    "Tags", "Transaction", "Split", "TagTransaction", "TransactionImage", "TransactionLocation",
    "ScheduledTransaction", "ScheduledSplit", "HistoryScheduledTransaction", "HistoryScheduledSplit"
)

/**
 * Adds to setup the synced tables this database has, and returns it.
 */
fun SQLiteOpenHelper.fillSyncSetup(setup: SyncSetup): SyncSetup {
    val tables = readableDatabase.tablesInfo.map { it.tableName }.toSet()
    SYNC_TABLES.filter { it in tables }.forEach { setup.tables.add(SetupTable(it)) }
    return setup
}
