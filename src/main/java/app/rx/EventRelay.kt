package app.rx

/**
 * Relay that emits values through a serialized subject.
 */
class EventRelay<T : Any?> {

    private val subject: e.b.j.e_2<T> = e.b.j.b_2.q<T>().p()

    fun emit(value: T) {
        subject.a(value)
    }

    fun observe(): e.b.p<T> = subject
}
