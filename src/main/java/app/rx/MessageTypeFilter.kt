package app.rx

/**
 * Filters a message stream for just the messages allowed through
 */
internal class MessageTypeFilter<T : EventBus.BusMessage<Enum<*>>>(private val messageTypes: Array<out Enum<*>>) : io.reactivex.functions.Predicate<T> {

    // Master method used for filtering in a call stream
    override fun test(it: T): Boolean {
        return it.message in messageTypes
    }
}
