/*
 * Computes the budget period that contains a given date for a weekly, monthly or yearly budget.
 * Start and end mean a day of the week (1 counting from the locale's first day of week), a day of
 * the month, or a month from 1 to 12. Each constructor fixes the type and locale, fills in default
 * bounds when none are given, and then calls calculateDateRange, which writes dateStart and
 * dateEnd. dateEnd is the day after the last budget day, and budgetDateEnd steps back one day to
 * give that last day. When end is not after start, the period wraps into the next week, month or
 * year.
 */
package ru.sylevex.moneywallet.helpers

import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.SUNDAY
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

import ru.sylevex.moneywallet.models.BudgetType

class BudgetTypeHelper {
    private var mBudgetType: BudgetType
    private var mLocale: Locale

    /**
     * calculateDateRange clamps weekly and yearly bounds in place to 1–7 and 1–12. Monthly bounds
     * are left as given and clamped only where they are used.
     */
    private var mStart: Int? = null
    private var mEnd: Int? = null

    /**
     * Both dates keep the given date when the budget type is none of the three handled types.
     */
    var dateStart = Date()
        private set
    var dateEnd = Date()
        private set

    constructor(budgetType: BudgetType,
                start: Int?,
                end: Int?,
                date: Date,
                locale: Locale) {

        mBudgetType = budgetType
        mLocale = locale

        // The pair is used only when both ends are given, so one missing end drops the other as
        // well.
        if (start != null && end != null) {
            mStart = start
            mEnd = end
        } else {
            defaultRange(date)
        }

        calculateDateRange(date)
    }

    constructor(budgetType: BudgetType,
                date: Date,
                locale: Locale) {

        mBudgetType = budgetType
        mLocale = locale

        defaultRange(date)

        calculateDateRange(date)
    }

    /**
     * The date defaults to now and the locale to the device default, and Java callers get an
     * overload without the date.
     */
    @JvmOverloads
    constructor(budgetType: BudgetType,
                start: Int?,
                end: Int?,
                date: Date = Calendar.getInstance(Locale.getDefault()).time)
            : this(budgetType, start, end, date, Locale.getDefault())

    /**
     * The default covers the whole period: days 1 to 7, day 1 to the length of the date's month
     * (28 to 31), or months 1 to 12. Any other type leaves mEnd unset.
     */
    private fun defaultRange(date: Date) {
        mStart = 1
        if (mBudgetType == BudgetType.Weekly) {
            mEnd = 7
        } else if (mBudgetType == BudgetType.Monthly) {
            val calendar = Calendar.getInstance(mLocale)
            calendar.time = date
            mEnd = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        } else if (mBudgetType == BudgetType.Yearly){
            mEnd = 12
        }
    }

    private fun calculateDateRange(date: Date) {
        dateStart = date
        dateEnd = date

        val calendar = Calendar.getInstance(mLocale)
        calendar.time = date

        resetTime(calendar)

        if (mBudgetType == BudgetType.Weekly) {
            mStart = min(7, max(1, mStart!!))
            mEnd = min(7, max(1, mEnd!!))

            val firstDayOfWeek = calendar.firstDayOfWeek
            val dayOfWeek = calendar[DAY_OF_WEEK]
            // This moves back to the week's first day. With Monday first and today Sunday (1), it
            // adds +1 and reaches the next Monday, so the next step goes back 7 days.
            calendar.add(DAY_OF_MONTH, -dayOfWeek + firstDayOfWeek)
            if (firstDayOfWeek != SUNDAY && dayOfWeek == SUNDAY) {
                calendar.add(DAY_OF_MONTH, -7)
            }

            val calendarEnd = Calendar.getInstance(mLocale)
            calendarEnd.time = calendar.time

            // Day mEnd falls on weekStart + mEnd − 1, so adding mEnd gives the day after it.
            calendarEnd.add(DAY_OF_MONTH, mEnd!!)
            dateEnd = calendarEnd.time

            if (mEnd!! > mStart!!) {
                calendar.add(DAY_OF_MONTH, mStart!! - 1)
                dateStart = calendar.time
            } else if (dayOfWeek > mEnd!! + 1) {
                calendar.add(DAY_OF_MONTH, mStart!! - 1)
                dateStart = calendar.time

                calendarEnd.add(DAY_OF_MONTH, 7)
                dateEnd = calendarEnd.time
            } else {
                // The period began on the start day of the week before.
                calendar.add(DAY_OF_MONTH, mStart!! - 1 - 7)
                dateStart = calendar.time
            }
        } else if (mBudgetType == BudgetType.Monthly) {
            val maxMonthDays = calendar.getActualMaximum(DAY_OF_MONTH)

            // For example, with start 1 and end 31 in February of a common year, end clamps to 28,
            // dateEnd is 1 March and dateStart is 1 February.
            if (mEnd!! > mStart!!) {
                calendar[DAY_OF_MONTH] = min(max(1,
                        min(maxMonthDays, max(1, mEnd!!))), maxMonthDays)
                calendar.add(DAY_OF_MONTH, 1)
                dateEnd = calendar.time

                val calendarStart = Calendar.getInstance(mLocale)
                calendarStart.time = date

                resetTime(calendarStart)

                calendarStart[DAY_OF_MONTH] = min(maxMonthDays, max(1, mStart!!))
                dateStart = calendarStart.time
            } else {
                val dayOfMonth = calendar[DAY_OF_MONTH]
                // This is a wrapping range. With start 25 and end 24, on 28 March the period runs
                // from 25 March up to 25 April, and on 10 March it runs from 25 February up to 25
                // March.
                if (dayOfMonth > mEnd!!) {
                    calendar[DAY_OF_MONTH] = min(max(1,
                            min(maxMonthDays, max(1, mStart!!))), maxMonthDays)
                    dateStart = calendar.time

                    calendar.add(Calendar.MONTH, 1)

                    // The next month can be shorter, so end is clamped to that month's own length.
                    val endMonthMaxDays = calendar.getActualMaximum(DAY_OF_MONTH)
                    calendar[DAY_OF_MONTH] = min(endMonthMaxDays, max(1, mEnd!!))
                    calendar.add(DAY_OF_MONTH, 1)
                    dateEnd = calendar.time
                } else {
                    calendar[DAY_OF_MONTH] = min(maxMonthDays, max(1, mEnd!!))
                    calendar.add(DAY_OF_MONTH, 1)
                    dateEnd = calendar.time

                    calendar.add(Calendar.MONTH, -1)

                    val pastMonthMaxDays = calendar.getActualMaximum(DAY_OF_MONTH)
                    calendar[DAY_OF_MONTH] = min(pastMonthMaxDays, max(1, mStart!!))
                    dateStart = calendar.time
                }
            }
        } else if (mBudgetType == BudgetType.Yearly) {
            mStart = min(12, max(1, mStart!!))
            mEnd = min(12, max(1, mEnd!!))

            // This sets the first day of the end month (Calendar months are 0-based), and one
            // month later is the exclusive end.
            calendar[calendar[Calendar.YEAR], mEnd!! - 1] = 1
            calendar.add(Calendar.MONTH, 1)
            dateEnd = calendar.time

            calendar.add(Calendar.MONTH, -1)
            if (mEnd!! > mStart!!) {
                calendar[calendar[Calendar.YEAR], mStart!! - 1] = 1
                dateStart = calendar.time
            } else {
                calendar.time = date
                resetTime(calendar)

                // For example, with start 4 and end 3 (April to March), in May (month 4 > 2) the
                // period runs from 1 April this year to 1 April next year. In February it began on
                // 1 April of the year before.
                if (calendar[Calendar.MONTH] > mEnd!! - 1) {
                    calendar[calendar[Calendar.YEAR], mStart!! - 1] = 1
                    dateStart = calendar.time

                    calendar.time = dateEnd
                    calendar.add(Calendar.YEAR, 1)
                    dateEnd = calendar.time
                } else {
                    calendar.add(Calendar.YEAR, -1)
                    calendar[calendar[Calendar.YEAR], mStart!! - 1] = 1
                    dateStart = calendar.time
                }
            }
        }
    }

    /**
     * This is the last day of the period itself, one day before the exclusive dateEnd.
     */
    val budgetDateEnd: Date
        get() {
            val calendar = Calendar.getInstance(mLocale)
            calendar.time = dateEnd
            calendar.add(DAY_OF_MONTH, -1)

            return calendar.time
        }
}
