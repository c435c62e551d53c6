/*
 * Configures the shared categories report for expenses: it lists the settings panels shown, with
 * the expense category picker first, and supplies all expense categories as its default category
 * list, while the querying itself is inherited from CategoriesReportReportBase.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import javax.inject.Inject

import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Category

class ExpenseCategoriesReportViewModel @Inject constructor(
    database: MoneyWalletDatabase
) : CategoriesReportReportBase(database) {

    override fun getReportSettings(): Array<ReportSettings> = arrayOf(
        ReportSettings.ExpenseCategories,
        ReportSettings.SplitCategories,
        ReportSettings.Dates,
        ReportSettings.Accounts,
        ReportSettings.Receivers,
        ReportSettings.Projects,
        ReportSettings.TransactionConfirmStatus,
        ReportSettings.ReportCurrency,
        ReportSettings.ReportFrequency,
        ReportSettings.Tags
    )

    override fun getDefaultCategories(): List<Category> = database.categoryDao.allExpense()
}
