/*
 * Chart entry pairing profit and loss amounts with their display texts; each instance gets a
 * random id.
 */
package ru.sylevex.moneywallet.Reports.models

import java.math.BigDecimal
import java.util.UUID

class ProfitAndLossChartItem : ChartItem(UUID.randomUUID()) {
    var profit: BigDecimal = BigDecimal.ZERO
    var profitText = ""
    var loss: BigDecimal = BigDecimal.ZERO
    var lossText = ""
}
