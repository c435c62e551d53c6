package ru.sylevex.moneywallet.services

import java.util.Date

class MapCache<Value> : Cache<String, Value> {
  /**
   * Each entry pairs the expiration date passed to set with the value.
   */
  private val map: MutableMap<String, Pair<Date?, Value>> = mutableMapOf()

  // Reads always miss; stored entries are never returned.
  override suspend fun get(key: String): Value? {
    return null
  }

  override suspend fun set(key: String, value: Value, expirationDate: Date?) {
    // A repeated key replaces the earlier value and expiration date.
    map[key] = Pair(expirationDate, value)
  }
}
