package ru.sylevex.moneywallet.eventbus

import io.reactivex.rxjava3.core.Observable

/** A message carried by the [EventBus]. */
interface BusEvent

/** The in-process bus: typed queues that screens and services publish to and observe. */
interface EventBus {
    fun <T : BusEvent> publish(queue: Queue<T>, event: T)

    /** The events published from now on. */
    fun <T : BusEvent> queue(queue: Queue<T>): Observable<T>

    /** The last event of a replay queue (or its default event), then the ones published from now on. */
    fun <T : BusEvent> consumeReplayQueue(queue: Queue<T>): Observable<T>
}

/** A typed channel of the bus, built with `Queue.of(type).defaultEvent(x).replay().get()`. */
class Queue<T : BusEvent> private constructor(
    val type: Class<T>,
    val defaultEvent: T?,
    val isReplay: Boolean
) {
    class Builder<T : BusEvent>(private val type: Class<T>) {
        private var defaultEvent: T? = null
        private var replay = false

        fun defaultEvent(event: T) = apply { defaultEvent = event }

        fun replay() = apply { replay = true }

        fun get() = Queue(type, defaultEvent, replay)
    }

    companion object {
        fun <T : BusEvent> of(type: Class<T>) = Builder(type)
    }
}
