package ru.sylevex.moneywallet.services

/**
 * Adds the reverse mapping, so a mapped value can be turned back into its source value.
 */
interface TwoWayTransform<Value, MappedValue> : OneWayTransform<Value, MappedValue> {
    /**
     * This is an inverse transformation of 'transform' method
     *
     * @param mappedValue mapped value
     * @return value
     */
    fun inverseTransform(mappedValue: MappedValue): Value
}
