/*
 * A list entry wrapping one report presenter.
 */
package ru.sylevex.moneywallet.Reports

import ru.sylevex.moneywallet.Reports.models.ReportPresenter

class ReportItem(val presenter: ReportPresenter) : CustomReportItem()
