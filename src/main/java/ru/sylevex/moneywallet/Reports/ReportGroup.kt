/*
 * Marks a list entry as a sticky group header for custom or standard reports.
 */
package ru.sylevex.moneywallet.Reports

import com.brandongogetap.stickyheaders.exposed.StickyHeader

class ReportGroup(val isCustom: Boolean) : CustomReportItem(true), StickyHeader
