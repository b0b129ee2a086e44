package app.rx

/**
 * Implementation of the EventBus pattern using Rx
 */
class EventBus<T : EventBus.BusMessage<out M>, M : Enum<*>> {
    private val subject: io.reactivex.subjects.Subject<T> = io.reactivex.subjects.PublishSubject.create<T>().toSerialized()

    fun post(message: T) {
        subject.onNext(message)
    }

    fun events(): io.reactivex.Observable<T> = subject

    fun eventsOf(vararg messages: M): io.reactivex.Observable<T> = events().filter(MessageTypeFilter(messages))

    /**
     * Wrapper for a typed message
     */
    abstract class BusMessage<out M : Enum<*>> (val message: M)
}
