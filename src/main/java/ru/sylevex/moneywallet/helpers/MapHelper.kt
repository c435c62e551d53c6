package ru.sylevex.moneywallet.helpers

import java.util.LinkedHashMap
import java.util.StringTokenizer

/**
 * Методы для Map
 *
 */
object MapHelper {
	/**
	 * Разложение строки параметров на пары ключ-значение
	 *
	 * @param value строка параметров для распаковки
	 */
	@JvmStatic
	fun unpack(value: String?) : Map<String, String> {
		val params = LinkedHashMap<String, String>()
		// An empty string gives an empty map. Repeated '&' produce no entries.
		val tokenizer = StringTokenizer(value, "&")
		while (tokenizer.hasMoreTokens()) {
			val paramPair = tokenizer.nextToken()
			// StringTokenizer skips empty tokens. 'a=b=c' gives a→b, while 'a' and 'a=' are
			// dropped. '=b' reads b as a name with no value and is dropped.
			val pairTokenizer = StringTokenizer(paramPair, "=")
			if (pairTokenizer.hasMoreTokens()) {
				val name = pairTokenizer.nextToken()
				if (name.isNotEmpty() && pairTokenizer.hasMoreTokens()) {
					val value = pairTokenizer.nextToken()
					// A later duplicate key overwrites the value but keeps the first key's
					// position.
					params[name] = value
				}
			}
		}
		return params
	}

	/**
	 * Упаковка пар ключ-значение в строку параметров
	 *
	 * @param map пары ключ-значение для упаковки
	 */
	@JvmStatic
	fun <K, V> pack(map: Map<K, V>) : String? {
		// Null values are written as 'key=', which unpack drops.
		return map.keys.map { "$it=${map[it]?.toString() ?: ""}" }
			.joinToString("&")
	}
}
