/*
 * Describes a budget with a spending limit over a `BudgetType` period. `limit` and `balance` are
 * stored as `Double` through `BigDecimalTypeConverter`, and the start and end dates are kept as
 * plain `Int` values rather than `Date`.
 */
package ru.sylevex.moneywallet.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal
import java.util.Date
import java.util.UUID

import ru.sylevex.moneywallet.helpers.emptyGuid

@Entity
data class Budget(
    @PrimaryKey @ColumnInfo(name = "id") var id: UUID = emptyGuid(),
    @ColumnInfo(name = "name") var name: String = "",
    @ColumnInfo(name = "period") var type: BudgetType = BudgetType.Monthly,
    @ColumnInfo(name = "limit") var limit: BigDecimal = BigDecimal.ZERO,
    @ColumnInfo(name = "balance") var balance: BigDecimal? = null,
    @ColumnInfo(name = "last_update") var lastUpdate: Date? = null,
    @ColumnInfo(name = "start_date") var startDate: Int? = null,
    @ColumnInfo(name = "end_date") var endDate: Int? = null
) : SyncModel()
