/*
 * Converts ScheduleEditHistory to and from its ordinal. An integer outside 0..9 throws, and
 * reordering constants changes stored meanings.
 */
package ru.sylevex.moneywallet.models

object ScheduleEditHistoryTypeConverter {
    @JvmStatic
    fun toInt(value: ScheduleEditHistory): Int {
        return value.ordinal
    }

    @JvmStatic
    fun toEnum(value: Int): ScheduleEditHistory {
        return ScheduleEditHistory.values()[value]
    }
}
