/*
 * Marker interface for line-style report views, declaring no members.
 */
package ru.sylevex.moneywallet.Reports.views

interface ReportLineView {
}
