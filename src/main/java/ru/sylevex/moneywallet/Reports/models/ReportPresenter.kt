/*
 * Describes an available report: the CustomReportViewModel subclass to use, its name, an optional
 * description and an optional config name.
 */
package ru.sylevex.moneywallet.Reports.models

import ru.sylevex.moneywallet.Reports.ViewModels.CustomReportViewModel

class ReportPresenter {
    var reportType: Class<out CustomReportViewModel>

    var name: String
    var description: String?
    var configName:String? = null

    constructor(type: Class<out CustomReportViewModel>, name: String, description: String?)
    {
        this.reportType = type
        this.name = name
        this.description = description
    }

    /**
     * Only this constructor sets configName; the three-argument one leaves it null.
     */
    constructor(type: Class<out CustomReportViewModel>, name: String, description: String?, configName: String?)
    {
        this.reportType = type
        this.name = name
        this.description = description
        this.configName = configName
    }
}
