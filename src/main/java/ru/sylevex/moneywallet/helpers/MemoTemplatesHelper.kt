/*
 * Expands placeholders in memo text against a given date. {DATE} and {TIME} become the formatted
 * date and short time; {DAY}, {MONTH} and {YEAR} take an optional signed offset and become the day
 * number, month name or year of the shifted date. Each tag also matches the localized word from
 * string resources, case-insensitively. containsTemplate uses the same floating pattern to check
 * whether the whole input is one such placeholder.
 */
package ru.sylevex.moneywallet.helpers

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import ru.sylevex.moneywallet.R

/**
* Класс, обеспечивающий обработку шаблонов значений
*
*/
object MemoTemplatesHelper {
	/**
	 * Проверяет, является ли исходное значение плавающим шаблоном
	 *
	 * @param input исходное значение
	 * @return true - если строка целиком является шаблоном, иначе false
	 */
	fun containsTemplate(content: Context, input: String): Boolean {
		// With matches() the entire string must be a placeholder: "{MONTH - 2}" or "{year}" pass,
		// but "Paid {DAY}" does not.
		val pattern =
			String.format("\\{(DAY|MONTH|YEAR|%s|%s|%s)\\s*([+-]?)\\s*(\\d*)\\}",
				content.getString(R.string.template_day),
				content.getString(R.string.template_month),
				content.getString(R.string.template_year))
		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(input).matches()
	}

	/**
	 * Обработчик шаблонов исходных значений
	 *
	 * @param input исходное значение
	 * @param date дата относительно которой проверяется шаблон
	 * @return обработанное значение
	 */
	@JvmStatic
	fun processTemplates(content: Context, input: String?, date: Date): String? {
		// Null, empty and whitespace-only input all give null rather than an empty string.
		if (input.isNullOrBlank())
			return null

		var pattern = String.format("\\{(DATE|%s)\\}",
			content.getString(R.string.template_date))
		/* Дата */
		var p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
		var m = p.matcher(input)
		var result: String = m.replaceAll(DateFormat.getDateInstance().format(date))

		/* Время */
		pattern = String.format("\\{(TIME|%s)\\}",
			content.getString(R.string.template_time))
		p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
		m = p.matcher(result)
		result = m.replaceAll(DateFormat.getTimeInstance(DateFormat.SHORT).format(date))

		/* Дата плавающая */
		pattern = String.format("\\{(DAY|MONTH|YEAR|%s|%s|%s)\\s*([+-]?)\\s*(\\d*)\\}",
			content.getString(R.string.template_day),
			content.getString(R.string.template_month),
			content.getString(R.string.template_year))
		p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
		m = p.matcher(result)
		// The matcher keeps scanning the string as it stood before this loop, so positions stay
		// valid while result is rewritten. Example: for 15 March, "{DAY+20}" adds 20 days and
		// becomes "04". "{MONTH-1}" becomes the February month name in the default locale.
		while (m.find() && m.groupCount() > 2) {
			val offset = when {
				!m.group(3).isNullOrEmpty() -> {
					val temp = m.group(3)?.toInt() ?: 0
					if (m.group(2) == "-")
						-temp
					else
						temp
				}
				else -> 0
			}
			val tag = m.group(1)?.uppercase(Locale.getDefault())
			var subst = ""
			val cal = Calendar.getInstance(Locale.getDefault())
			cal.time = date
			if (tag == "DAY" || tag == content.getString(R.string.template_day)) {
				cal.add(Calendar.DAY_OF_MONTH, offset)
				subst = SimpleDateFormat("dd", Locale.getDefault())
					.format(cal.time)
			}
			if (tag == "MONTH" || tag == content.getString(R.string.template_month)) {
				cal.add(Calendar.MONTH, offset)
				subst = SimpleDateFormat("MMMM", Locale.getDefault())
					.format(cal.time)
			}
			if (tag == "YEAR" || tag == content.getString(R.string.template_year)) {
				cal.add(Calendar.YEAR, offset)
				subst = SimpleDateFormat("yyyy", Locale.getDefault())
					.format(cal.time)
			}
			// replace swaps every occurrence of this exact placeholder text at once, so a repeated
			// placeholder is already gone from result when the matcher finds it again.
			result = result.replace(m.group(), subst)
		}

		return result
	}
}
