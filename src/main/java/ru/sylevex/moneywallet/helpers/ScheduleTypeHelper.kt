/*
 * Computes the next payment date of a recurring schedule from its start date, the previous pay
 * date and the number of payments already made. Interval schedules add payedCount periods to the
 * start date, while weekday and month-end schedules step from lastDate. Each branch can also set a
 * forward bound, the end of the current week or month. The optional business-day step uses that
 * bound to decide whether to roll a weekend date forward or back. The overload at the end supplies
 * the default locale, which also decides where a week starts.
 */
package ru.sylevex.moneywallet.helpers

import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.sylevex.moneywallet.models.ScheduleType

fun ScheduleType.getNextPayDate(startDate: Date, lastDate: Date, payedCount: Int, repeatPeriod: Int?,
                                businessDaysOnly: Boolean, locale: Locale): Date {
    val nextPayDate = Calendar.getInstance(locale)
    nextPayDate.time = lastDate
    var lastPayDateOfThisMonth = Calendar.getInstance(locale)
    // Day-based schedules have no forward bound; the other schedules set their own below.
    lastPayDateOfThisMonth.time = Date(Long.MAX_VALUE)
    val lastPayDate = Calendar.getInstance(locale)
    lastPayDate.time = startDate
    // With payedCount 0 the previous date itself is returned, making it the first payment; later
    // calls add the period to lastDate.
    if (this == ScheduleType.EveryDay) {
        if (payedCount > 0) nextPayDate.add(Calendar.DAY_OF_MONTH, 1)
    } else if (this == ScheduleType.EveryNDays) {
        if (payedCount > 0) nextPayDate.add(Calendar.DAY_OF_MONTH, repeatPeriod ?: 1)
    } else if (this == ScheduleType.EveryWeek) {
        lastPayDate.add(Calendar.DAY_OF_MONTH, payedCount * 7)
        nextPayDate.time = lastPayDate.time
        lastPayDateOfThisMonth.time = nextPayDate.time
        // The bound becomes the first day of the following week at the same time of day: with
        // Monday as the first day, a Wednesday gets 7-4+2=5 days.
        lastPayDateOfThisMonth.add(Calendar.DAY_OF_MONTH, 7 - nextPayDate.get(Calendar.DAY_OF_WEEK) + nextPayDate.firstDayOfWeek)
    } else if (this == ScheduleType.EveryNWeeks) {
        lastPayDate.add(Calendar.DAY_OF_MONTH, (repeatPeriod ?: 1) * 7 * payedCount)
        nextPayDate.time = lastPayDate.time
        lastPayDateOfThisMonth.time = nextPayDate.time
        lastPayDateOfThisMonth.add(Calendar.DAY_OF_MONTH, 7 - nextPayDate.get(Calendar.DAY_OF_WEEK) + nextPayDate.firstDayOfWeek)
    } else if (this == ScheduleType.EveryMonth) {
        // Counting months from startDate rather than lastDate avoids drift from Calendar clamping.
        // Starting on the 31st, the second payment falls on the 30th in a 30-day month, yet the
        // third returns to the 31st where the month has one.
        lastPayDate.add(Calendar.MONTH, payedCount)
        nextPayDate.time = lastPayDate.time
        lastPayDateOfThisMonth.time = nextPayDate.time
        lastPayDateOfThisMonth[Calendar.DAY_OF_MONTH] = lastPayDateOfThisMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
    } else if (this == ScheduleType.EveryNMonths) {
        lastPayDate.add(Calendar.MONTH, (repeatPeriod ?: 1) * payedCount)
        nextPayDate.time = lastPayDate.time
        lastPayDateOfThisMonth.time = nextPayDate.time
        lastPayDateOfThisMonth[Calendar.DAY_OF_MONTH] = lastPayDateOfThisMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
    } else if (this == ScheduleType.LastDayOfEveryMonth) {
        if (payedCount > 0) nextPayDate.add(Calendar.MONTH, 1)
        nextPayDate[Calendar.DAY_OF_MONTH] = nextPayDate.getActualMaximum(Calendar.DAY_OF_MONTH)
        lastPayDateOfThisMonth.time = nextPayDate.time
    } else if (this == ScheduleType.EveryYear) {
        lastPayDate.add(Calendar.YEAR, payedCount)
        nextPayDate.time = lastPayDate.time
        lastPayDateOfThisMonth.time = nextPayDate.time
        lastPayDateOfThisMonth[Calendar.DAY_OF_MONTH] = lastPayDateOfThisMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
    } else if (this == ScheduleType.EveryDaysOfWeek) {
        if (payedCount > 0) nextPayDate.add(Calendar.DAY_OF_MONTH, 1)
        if (repeatPeriod != null)
            // repeatPeriod is a bit mask with bit DAY_OF_WEEK-1 set for each allowed weekday, so
            // bit 0 is Sunday; a mask of 0x22 allows Monday and Friday.
            while (repeatPeriod and (1 shl nextPayDate[Calendar.DAY_OF_WEEK] - 1) == 0) nextPayDate.add(Calendar.DAY_OF_MONTH, 1)
    } else if (this == ScheduleType.EverySomeDayOfWeekOfMonth) {
        if (payedCount > 0) nextPayDate.add(Calendar.MONTH, 1)
        // Only the day changes below; the time of day is copied from startDate, which lastPayDate
        // still holds in this branch.
        nextPayDate[Calendar.AM_PM] = lastPayDate[Calendar.AM_PM]
        nextPayDate[Calendar.HOUR_OF_DAY] = lastPayDate[Calendar.HOUR_OF_DAY]
        nextPayDate[Calendar.MINUTE] = lastPayDate[Calendar.MINUTE]
        nextPayDate[Calendar.SECOND] = lastPayDate[Calendar.SECOND]
        nextPayDate[Calendar.MILLISECOND] = lastPayDate[Calendar.MILLISECOND]
        nextPayDate[Calendar.DAY_OF_MONTH] = 1
        if (repeatPeriod != null) {
            // Low byte is the day of week, the next byte selects which occurrence in the month
            val dayOfWeek = repeatPeriod and 0xff
            var repeatCount = repeatPeriod shr 8 and 0xff
            // dayOfWeek counts from 0 for Sunday. A repeatCount of 0 picks the first such weekday,
            // 1 to 3 pick the second to fourth, and any larger value picks the last one in the
            // month.
            if (repeatCount == 0) {
                while (nextPayDate[Calendar.DAY_OF_WEEK] - 1 != dayOfWeek) nextPayDate.add(Calendar.DAY_OF_MONTH, 1)
            } else if (repeatCount == 1 || repeatCount == 2 || repeatCount == 3) {
                // When the 1st is not the first day of the week and the weekday occurs before the
                // next week start, it jumps to that week start and counts that as one week used.
                // Example: Monday first and a Thursday 1st give (7-3)%7=4 days.
                if ((dayOfWeek + 8 - nextPayDate.firstDayOfWeek) % 7 >= (nextPayDate[Calendar.DAY_OF_WEEK] + 7 - nextPayDate.firstDayOfWeek) % 7
                        && nextPayDate[Calendar.DAY_OF_WEEK] != nextPayDate.firstDayOfWeek) {
                    repeatCount--
                    nextPayDate.add(Calendar.DAY_OF_MONTH, (7 - (nextPayDate[Calendar.DAY_OF_WEEK] - nextPayDate.firstDayOfWeek)) % 7)
                }
                // Example with Sunday as the first day and a Wednesday 1st: a target of Monday
                // with count 1 skips no week, adds 7 to reach the 8th and walks to the 13th, the
                // second Monday.
                nextPayDate.add(Calendar.DAY_OF_MONTH, repeatCount * 7)
                while (nextPayDate[Calendar.DAY_OF_WEEK] - 1 != dayOfWeek) nextPayDate.add(Calendar.DAY_OF_MONTH, 1)
            } else {
                nextPayDate[Calendar.DAY_OF_MONTH] = nextPayDate.getActualMaximum(Calendar.DAY_OF_MONTH)
                while (nextPayDate[Calendar.DAY_OF_WEEK] - 1 != dayOfWeek) nextPayDate.add(Calendar.DAY_OF_MONTH, -1)
            }
        }
        lastPayDateOfThisMonth.time = nextPayDate.time
        lastPayDateOfThisMonth[Calendar.DAY_OF_MONTH] = lastPayDateOfThisMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
    } else if (this == ScheduleType.EveryFirstBankingDayOfMonth) {
        if (payedCount > 0) nextPayDate.add(Calendar.MONTH, 1)
        nextPayDate[Calendar.AM_PM] = lastPayDate[Calendar.AM_PM]
        nextPayDate[Calendar.HOUR_OF_DAY] = lastPayDate[Calendar.HOUR_OF_DAY]
        nextPayDate[Calendar.MINUTE] = lastPayDate[Calendar.MINUTE]
        nextPayDate[Calendar.SECOND] = lastPayDate[Calendar.SECOND]
        nextPayDate[Calendar.MILLISECOND] = lastPayDate[Calendar.MILLISECOND]
        nextPayDate[Calendar.DAY_OF_MONTH] = 1
        // DAY_OF_WEEK values 7 and 1 are Saturday and Sunday, so this walks from the 1st to the
        // first weekday.
        while (nextPayDate[Calendar.DAY_OF_WEEK] == 7 || nextPayDate[Calendar.DAY_OF_WEEK] == 1) nextPayDate.add(Calendar.DAY_OF_MONTH, 1)
    } else if (this == ScheduleType.EveryLastBankingDayOfMonth) {
        if (payedCount > 0) nextPayDate.add(Calendar.MONTH, 1)
        nextPayDate[Calendar.DAY_OF_MONTH] = nextPayDate.getActualMaximum(Calendar.DAY_OF_MONTH)
        // The bound is taken before stepping back, so it stays on the month's last day.
        lastPayDateOfThisMonth.time = nextPayDate.time
        while (nextPayDate[Calendar.DAY_OF_WEEK] == 7 || nextPayDate[Calendar.DAY_OF_WEEK] == 1) nextPayDate.add(Calendar.DAY_OF_MONTH, -1)
    }
    // A weekend date moves forward to Monday unless that passes the bound; if it does, the date
    // moves back to Friday instead. If that Friday would fall before lastDate, the weekend date is
    // kept. A monthly date on a Saturday that ends the month thus becomes the Friday before it.
    if (businessDaysOnly) {
        val test = Calendar.getInstance(locale)
        test.time = nextPayDate.time
        while (test[Calendar.DAY_OF_WEEK] == 7 || test[Calendar.DAY_OF_WEEK] == 1) test.add(Calendar.DAY_OF_MONTH, 1)
        if (test.time.after(lastPayDateOfThisMonth.time)) {
            test.time = nextPayDate.time
            while (test[Calendar.DAY_OF_WEEK] == 7 || test[Calendar.DAY_OF_WEEK] == 1) test.add(Calendar.DAY_OF_MONTH, -1)
            if (test.time.before(lastDate)) test.time = nextPayDate.time
        }
        nextPayDate.time = test.time
    }
    return nextPayDate.time
}

fun ScheduleType.getNextPayDate(startDate: Date, lastDate: Date, payedCount: Int, repeatPeriod: Int?,
                          businessDaysOnly: Boolean): Date {
    return getNextPayDate(startDate, lastDate, payedCount, repeatPeriod, businessDaysOnly, Locale.getDefault())
}
