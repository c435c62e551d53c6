/*
 * Adapts a kotlinx.serialization serializer into a TwoWayTransform: transform parses JSON text
 * into a Value, and inverseTransform encodes a Value back to JSON text.
 */
package ru.sylevex.moneywallet.services

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class JSONSerializer<Value>(private val serializer: KSerializer<Value>): TwoWayTransform<String, Value> {
  /**
   * Default configuration, so decoding throws on JSON keys the serializer does not know.
   */
  private val json = Json { }

  override fun transform(value: String): Value {
      return json.decodeFromString(serializer, value)
  }

  override fun inverseTransform(mappedValue: Value): String {
      return json.encodeToString(serializer, mappedValue)
  }
}
