package app.rx

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Terminal observer that ignores every event; subclasses override the ones they need. Errors are dropped on purpose
 * (the streams it ends are best effort, e.g. decorations of an already shown view).
 */
open class ObservableSubscriberNoop<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {
        // Nothing to do
    }

    override fun onNext(value: T & Any) {
        // Nothing to do
    }

    override fun onError(e: Throwable) {
        // Nothing to do
    }

    override fun onComplete() {
        // Nothing to do
    }
}
