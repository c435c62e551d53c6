/*
 * Stores `BigDecimal` columns as `Double`, passing null through. `valueOf` turns 0.1 back into
 * 0.1, but digits beyond double precision are lost.
 */
package ru.sylevex.moneywallet.models

import androidx.room.TypeConverter
import java.math.BigDecimal

import kotlin.jvm.JvmStatic

object BigDecimalTypeConverter {
    @TypeConverter
    @JvmStatic
    fun toNullableReal(value: BigDecimal?): Double? {
        return value?.toDouble()
    }

    @TypeConverter
    @JvmStatic
    fun toNullableBigDecimal(value: Double?): BigDecimal? {
        return value?.let { BigDecimal.valueOf(it) }
    }
}
