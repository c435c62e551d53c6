/*
 * Base type for list rows, where isHeader marks a header row.
 */
package ru.sylevex.moneywallet.Reports

open class CustomReportItem(var isHeader: Boolean = false)
