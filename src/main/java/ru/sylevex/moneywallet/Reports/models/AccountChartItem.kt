/*
 * Account chart entry: the name becomes its title, and data holds nested items.
 */
package ru.sylevex.moneywallet.Reports.models

import java.util.UUID

class AccountChartItem(id: UUID, name: String) : ChartItem(id, title = name) {
    var data = arrayListOf<ChartItem>()
}
