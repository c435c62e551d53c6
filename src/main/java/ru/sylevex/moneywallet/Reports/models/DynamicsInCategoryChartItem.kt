/*
 * Chart entry holding a list of nested items in months, empty by default.
 */
package ru.sylevex.moneywallet.Reports.models

class DynamicsInCategoryChartItem() : ChartItem() {
    var months: List<ChartItem> = arrayListOf()
}
