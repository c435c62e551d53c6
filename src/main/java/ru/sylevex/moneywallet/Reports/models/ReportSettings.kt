/*
 * Report setting kinds that can be converted to and from their ordinal numbers.
 */
package ru.sylevex.moneywallet.Reports.models

enum class ReportSettings {
    Dates,
    Accounts,
    SingleAccount,
    Categories,
    Projects,
    Receivers,
    AtLeastOneProject,
    IncomeCategories,
    ExpenseCategories,
    TransactionConfirmStatus,
    ReportCurrency,
    ReportFrequency,
    AtLeastOneReceiver,
    SplitCategories,
    SeveralCategories,
    IncludeSubcategories,
    SplitProjects,
    Tags,
    AtLeastOneTag,
    SeveralAccounts;

    /**
     * int and fromInt both use ordinals, so reordering or inserting entries changes which setting
     * each number maps to; fromInt throws for an out-of-range value.
     */
    val int: Int
        get() = this.ordinal
    companion object {
        fun fromInt(value: Int) = ReportSettings.values()[value]
    }
}
