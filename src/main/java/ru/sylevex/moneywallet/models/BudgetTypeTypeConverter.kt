/*
 * Room converters that store a BudgetType as its ordinal, so Monthly is stored as 1, and read it
 * back.
 */
package ru.sylevex.moneywallet.models

import androidx.room.TypeConverter

object BudgetTypeTypeConverter {
    @TypeConverter
    @JvmStatic
    fun toInt(value: BudgetType): Int {
        return value.ordinal
    }

    @TypeConverter
    @JvmStatic
    fun toEnum(value: Int): BudgetType {
        // An integer outside 0..2 throws ArrayIndexOutOfBoundsException.
        return BudgetType.values()[value]
    }
}
