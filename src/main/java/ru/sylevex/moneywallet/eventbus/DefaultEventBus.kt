/*
 * Each Queue has a live PublishSubject and, if it is a replay queue, a BehaviorSubject holding the
 * last event. The channels for a queue are created on first use under a lock. Subscribers only
 * ever get hidden views of the subjects, so they cannot push events into them.
 */
package ru.sylevex.moneywallet.eventbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/** The bus on RxJava subjects: one live subject per queue, and a replaying one for replay queues. */
class DefaultEventBus : EventBus {
    private class Channels<T : Any>(queue: Queue<*>, defaultEvent: T?) {
        val live: Subject<T> = PublishSubject.create<T>().toSerialized()
        /**
         * With a default event, a new subscriber receives that event until the first publish
         * replaces it.
         */
        val replay: Subject<T>? = if (!queue.isReplay) null else
            (if (defaultEvent != null) BehaviorSubject.createDefault(defaultEvent) else BehaviorSubject.create<T>()).toSerialized()
    }

    private val channels = HashMap<Queue<*>, Channels<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun <T : BusEvent> channels(queue: Queue<T>): Channels<T> =
        channels.getOrPut(queue) { Channels(queue, queue.defaultEvent) } as Channels<T>

    override fun <T : BusEvent> publish(queue: Queue<T>, event: T) {
        val channels = channels(queue)
        // The replay subject is fed first, so a subscriber reacting to the live event already
        // finds that event in the replay subject.
        channels.replay?.onNext(event)
        channels.live.onNext(event)
    }

    override fun <T : BusEvent> queue(queue: Queue<T>): Observable<T> = channels(queue).live.hide()

    override fun <T : BusEvent> consumeReplayQueue(queue: Queue<T>): Observable<T> =
        (channels(queue).replay ?: channels(queue).live).hide()
}
