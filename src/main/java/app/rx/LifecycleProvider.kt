package app.rx

import io.reactivex.Observable

/** Something with a lifecycle that publishes its lifecycle events (fragments, screens). */
interface LifecycleProvider<E> {
    fun lifecycleObservable(): Observable<E>
}
