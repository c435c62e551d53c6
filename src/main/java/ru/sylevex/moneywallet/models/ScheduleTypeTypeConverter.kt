/*
 * Delegates to ScheduleType.getInt and fromInt, so both paths share one ordinal encoding.
 */
package ru.sylevex.moneywallet.models

object ScheduleTypeTypeConverter {
    @JvmStatic
    fun toInt(value: ScheduleType): Int {
        return value.getInt()
    }

    @JvmStatic
    fun toEnum(value: Int): ScheduleType {
        return ScheduleType.fromInt(value)
    }
}
