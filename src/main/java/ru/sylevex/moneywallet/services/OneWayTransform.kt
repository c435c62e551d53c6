/*
 * Declares a mapping that goes only from Value to MappedValue.
 */
package ru.sylevex.moneywallet.services

interface OneWayTransform<Value, MappedValue> {
  fun transform(value: Value): MappedValue
}
