package app.rx

/**
 * Implementation of the EventBus pattern using Rx
 */
class EventBus<T : EventBus.BusMessage<out M>, M : Enum<*>> {
    private val subject: e.b.j.e_2<T> = e.b.j.b_2.q<T>().p()

    fun post(message: T) {
        subject.a(message)
    }

    fun events(): e.b.p<T> = subject

    fun eventsOf(vararg messages: M): e.b.p<T> = events().a(MessageTypeFilter(messages))

    /**
     * Wrapper for a typed message
     */
    abstract class BusMessage<out M : Enum<*>> (val message: M)
}
