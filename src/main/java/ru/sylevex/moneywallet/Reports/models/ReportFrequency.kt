/*
 * Report frequency choices, declared in the order Day, Week, Month, Year.
 */
package ru.sylevex.moneywallet.Reports.models

enum class ReportFrequency {
    Day,
    Week,
    Month,
    Year;
}
