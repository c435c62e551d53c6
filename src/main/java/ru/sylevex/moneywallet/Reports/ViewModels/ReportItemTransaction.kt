package ru.sylevex.moneywallet.Reports.ViewModels

import androidx.sqlite.db.SupportSQLiteQuery
import ru.sylevex.moneywallet.Reports.models.ChartItem

/**
 * Contract for the reports which can list the transactions behind a report item
 */
interface ReportItemTransaction {
    /**
     * Create query for transactions which matches given report item
     *
     * @param chartItem Selected report item
     * @return Query selecting the matching transactions
     */
    fun createTransactionsQuery(chartItem: ChartItem): SupportSQLiteQuery
}
