/*
 * Turns a Cache of JSON strings into a typed Cache by applying a JSONSerializer through
 * valueTransform. The reified overload finds the serializer for Value and passes it to the
 * explicit one.
 */
@file:JvmName("JSONSerializerKt")

package ru.sylevex.moneywallet.services

import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer

inline fun <Key, reified Value> Cache<Key, String>.jsonSerializer(): Cache<Key, Value> {
    return jsonSerializer(serializer<Value>())
}

fun <Key, Value> Cache<Key, String>.jsonSerializer(serializer: KSerializer<Value>): Cache<Key, Value> {
    return valueTransform(JSONSerializer(serializer))
}
