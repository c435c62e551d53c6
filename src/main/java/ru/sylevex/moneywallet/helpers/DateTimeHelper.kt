/*
 * Reads the calendar year of dates through a default-locale Calendar, and clears the time-of-day
 * fields of a Calendar in place. The year property passes the current moment through getDateYear,
 * so both read the year the same way.
 */
package ru.sylevex.moneywallet.helpers

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Работа с датой/временем
 */
object DateTimeHelper {
	@JvmStatic
	val year: Int
		get() {
			val currentDate = Calendar.getInstance(Locale.getDefault()).time

			return currentDate.getDateYear()
		}
}

/**
 * Сброс временной части
 */
fun Calendar.resetTime(): Calendar {
	// The receiver itself is changed and returned, so any holder of that Calendar sees the cleared
	// time.
	this[Calendar.AM_PM] = Calendar.AM
	this[Calendar.HOUR_OF_DAY] = this.getActualMinimum(Calendar.HOUR_OF_DAY)
	this[Calendar.MINUTE] = this.getActualMinimum(Calendar.MINUTE)
	this[Calendar.SECOND] = this.getActualMinimum(Calendar.SECOND)
	this[Calendar.MILLISECOND] = this.getActualMinimum(Calendar.MILLISECOND)
	return this
}

/**
 * Needed because the extension and this function compile to the same static JVM signature,
 * resetTime(Calendar), in one class.
 */
@JvmName("resetTimeOf")
fun resetTime(calendar: Calendar): Calendar = calendar.resetTime()

/**
 * Год даты
 */
fun Date.getDateYear() : Int {
	val currentDate = Calendar.getInstance(Locale.getDefault())
	currentDate.time = this
	return currentDate.get(Calendar.YEAR)
}
