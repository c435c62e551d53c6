/*
 * Plain holder of report metadata; every field is a string that defaults to empty, including
 * isCustomReport.
 */
package ru.sylevex.moneywallet.Reports.models

class ReportInfo {
    var reportType: String = ""
    var name: String = ""
    var description: String = ""
    var configName: String = ""
    var isCustomReport: String = ""
}
