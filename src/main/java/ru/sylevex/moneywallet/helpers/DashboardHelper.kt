/*
 * Works out the start and end of the day, week and month that contain a given date, in that
 * locale's calendar, once when the object is created. Each start is inclusive and each end is the
 * start of the next period. Each range is computed on its own Calendar after resetTime, so the
 * three computations do not affect one another.
 */
package ru.sylevex.moneywallet.helpers

import java.util.Calendar
import java.util.Date
import java.util.Locale

class DashboardHelper(locale: Locale, date: Date) {
  var dayStart: Date? = null; private set
  var dayEnd: Date? = null; private set
  var weekStart: Date? = null; private set
  var weekEnd: Date? = null; private set
  var monthStart: Date? = null; private set
  var monthEnd: Date? = null; private set

  /**
   * Uses the default locale and the current moment.
   */
  constructor() : this(Locale.getDefault(), Calendar.getInstance(Locale.getDefault()).time)

  init {
    calculateDates(locale, date)
  }

  private fun calculateDates(locale: Locale, date: Date) {
    Calendar.getInstance(locale).run {
      this.time = date
      resetTime(this)
      dayStart = this.time
      this.add(Calendar.DATE, 1)
      dayEnd = this.time
    }
    Calendar.getInstance(locale).run {
      this.time = date
      resetTime(this)
      // Sunday is treated as the last day of the week
      var day = this[Calendar.DAY_OF_WEEK]
      // Sunday (1) becomes 8, so it counts as the end of the week.
      if (day == 1) day = 8
      val firstDay = this.firstDayOfWeek
      // Both branches land on Monday for Sunday-first and Monday-first locales. For a Wednesday
      // (4), 2 - 4 and -4 + 2 both give -2. For a Sunday (8), both give -6, which is the previous
      // Monday.
      if (firstDay == 1) this.add(Calendar.DATE, 2 - day)
      else this.add(Calendar.DATE, -day + firstDay)
      weekStart = this.time
      this.add(Calendar.DATE, 7)
      weekEnd = this.time
    }
    Calendar.getInstance(locale).run {
      this.time = date
      resetTime(this)
      this[Calendar.DATE] = 1
      monthStart = this.time
      // The last day plus one day is the first day of the next month. In a 30-day month, day 30
      // rolls over to day 1.
      this[Calendar.DATE] = this.getActualMaximum(Calendar.DATE)
      this.add(Calendar.DATE, 1)
      monthEnd = this.time
    }
  }
}
