package ru.sylevex.moneywallet.services

import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * A store of values by key; layers (memory, DataStore, web services) are chained with [compose].
 * A null [set] expiration date keeps the value until it is replaced.
 */
interface Cache<Key, Value> {
    suspend fun get(key: Key): Value?

    suspend fun set(key: Key, value: Value, expirationDate: Date?)

    /**
     * This layer first; on a miss [next] is asked and what it returns is kept here until [expiration].
     * A set goes to both layers.
     */
    fun compose(
        next: Cache<Key, Value>,
        expiration: () -> Date? = { null }
    ): Cache<Key, Value> {
        val first = this
        return object : Cache<Key, Value> {
            override suspend fun get(key: Key): Value? =
                first.get(key) ?: next.get(key)?.also { first.set(key, it, expiration()) }

            override suspend fun set(key: Key, value: Value, expirationDate: Date?) {
                first.set(key, value, expirationDate)
                next.set(key, value, expirationDate)
            }
        }
    }

    /** Concurrent gets of one key share a single request to this cache, run in [scope]. */
    fun reuseInflight(scope: CoroutineScope): Cache<Key, Value> {
        val source = this
        val inflight = HashMap<Key, Deferred<Value?>>()
        return object : Cache<Key, Value> {
            override suspend fun get(key: Key): Value? {
                val request = synchronized(inflight) {
                    inflight.getOrPut(key) {
                        scope.async { source.get(key) }.also { deferred ->
                            deferred.invokeOnCompletion { synchronized(inflight) { inflight.remove(key) } }
                        }
                    }
                }
                return request.await()
            }

            override suspend fun set(key: Key, value: Value, expirationDate: Date?) = source.set(key, value, expirationDate)
        }
    }
}

/** When a value fetched from a later layer expires in the earlier ones. */
fun expirationDays(days: Int): () -> Date = {
    Calendar.getInstance(Locale.getDefault()).apply { add(Calendar.DAY_OF_YEAR, days) }.time
}

/** The values of this cache seen through [transform]. */
fun <Key, Value, MappedValue> Cache<Key, Value>.valueTransform(
    transform: TwoWayTransform<Value, MappedValue>
): Cache<Key, MappedValue> {
    val source = this
    return object : Cache<Key, MappedValue> {
        override suspend fun get(key: Key): MappedValue? = source.get(key)?.let { transform.transform(it) }

        override suspend fun set(key: Key, value: MappedValue, expirationDate: Date?) =
            source.set(key, transform.inverseTransform(value), expirationDate)
    }
}
