/*
 * Configures the shared categories report for income: it lists the settings panels shown, with the
 * income category picker first, and supplies all income categories as its default category list,
 * while the querying itself is inherited from CategoriesReportReportBase.
 */
package ru.sylevex.moneywallet.Reports.ViewModels

import javax.inject.Inject

import ru.sylevex.moneywallet.Reports.models.ReportSettings
import ru.sylevex.moneywallet.dao.MoneyWalletDatabase
import ru.sylevex.moneywallet.models.Category

class IncomeCategoriesReportViewModel @Inject constructor(
    database: MoneyWalletDatabase
) : CategoriesReportReportBase(database) {

    override fun getReportSettings(): Array<ReportSettings> = arrayOf(
        ReportSettings.IncomeCategories,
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
    override fun getDefaultCategories(): List<Category> = database.categoryDao.allIncome()
}
