/*
 * Stores a LocationSourceEnum as its ordinal and reads it back. An integer outside 0..6 throws,
 * and reordering constants changes stored meanings.
 */
package ru.sylevex.moneywallet.models

object LocationSourceEnumTypeConverter {
    @JvmStatic
    fun toInt(value: LocationSourceEnum): Int {
        return value.ordinal
    }

    @JvmStatic
    fun toEnum(value: Int): LocationSourceEnum {
        return LocationSourceEnum.values().get(value)
    }
}
