package app.rx

/**
 * Relay that emits values through a serialized subject.
 */
class EventRelay<T : Any?> {

    private val subject: io.reactivex.subjects.Subject<T> = io.reactivex.subjects.PublishSubject.create<T>().toSerialized()

    fun emit(value: T) {
        subject.onNext(value!!)
    }

    fun observe(): io.reactivex.Observable<T> = subject
}
