/*
 * Turns a preset report period into start and end dates written into an array the caller supplies,
 * anchored at today or at a given date. Both public overloads build a calendar with the default
 * locale and pass it to the private worker. The worker first fixes the end on the last day of the
 * anchor's month, or of the previous month. It then steps back to the first day of the starting
 * month.
 */
package ru.sylevex.moneywallet.Reports.models

import java.util.Calendar
import java.util.Date
import java.util.Locale

import ru.sylevex.moneywallet.helpers.resetTime

enum class ReportDateRange {
    Months1,
    PrevMonth,
    Months3,
    HalfYear,
    Year,
    Custom,
    AllTheTime;

    fun getDates(dates:Array<Date?>) {
            val calendar = Calendar.getInstance(Locale.getDefault())
            getDates(calendar, dates)
    }

    fun getDates(date: Date, dates:Array<Date?>) {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
        getDates(calendar, dates)
    }

    /**
     * dates must have at least two slots. Custom and AllTheTime leave dates[1] untouched and set
     * dates[0] to the first day of the anchor's month.
     */
    private fun getDates(calendar: Calendar, dates:Array<Date?>) {
        val endCalendar = resetTime(calendar)
        endCalendar.add(Calendar.DAY_OF_MONTH, 1)
        endCalendar.add(Calendar.MILLISECOND, -1)
        when (this) {
            Months1 -> {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                dates[1] = calendar.time
            }
            PrevMonth -> {
                // Going back from 31 March lands in February first, so the last-day lookup has to
                // run afterwards.
                calendar.add(Calendar.MONTH, -1)
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                dates[1] = calendar.time
            }
            // With an anchor of 15 May, the end is 31 May; going back two months and setting day 1
            // gives a start of 1 March, which is three whole months.
            Months3 -> {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                dates[1] = calendar.time
                calendar.add(Calendar.MONTH, -2)
            }
            HalfYear -> {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                dates[1] = calendar.time
                calendar.add(Calendar.MONTH, -5)
            }
            Year -> {
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                dates[1] = calendar.time
                calendar.add(Calendar.MONTH, -11)
            }
            else -> {}
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        resetTime(calendar)
        dates[0] = calendar.time
    }

}
