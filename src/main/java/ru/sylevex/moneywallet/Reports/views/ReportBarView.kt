/*
 * Marker interface for bar-style report views, declaring no members.
 */
package ru.sylevex.moneywallet.Reports.views

interface ReportBarView {
}
