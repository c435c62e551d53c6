/*
 * Lists recurrence kinds, encoded as ordinals through getInt and fromInt. New constants belong at
 * the end so that stored numbers keep their meaning.
 */
package ru.sylevex.moneywallet.models

enum class ScheduleType {
    None,
    Once,
    EveryDay,
    EveryNDays,
    EveryWeek,
    EveryNWeeks,
    EveryMonth,
    LastDayOfEveryMonth,
    EveryNMonths,
    EveryYear,
    EveryDaysOfWeek,
    EverySomeDayOfWeekOfMonth,
    EveryFirstBankingDayOfMonth,
    EveryLastBankingDayOfMonth;

    fun getInt(): Int {
        return this.ordinal
    }

    companion object {
        /**
         * Valid inputs are 0..13. Any other value throws ArrayIndexOutOfBoundsException.
         */
        fun fromInt(value: Int): ScheduleType {
            return ScheduleType.values()[value]
        }
    }
}
