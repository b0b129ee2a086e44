package app.rx

import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Terminal observer (of an Observable or a Single) that ignores every event; subclasses override the ones they need,
 * a Single's value arrives through [onNext]. Errors are dropped on purpose (the streams it ends are best effort,
 * e.g. decorations of an already shown view).
 */
open class ObservableSubscriberNoop<T : Any> : Observer<T>, SingleObserver<T> {
    override fun onSubscribe(d: Disposable) {
        // Nothing to do
    }

    override fun onNext(value: T) {
        // Nothing to do
    }

    override fun onSuccess(value: T) {
        onNext(value)
    }

    override fun onError(e: Throwable) {
        // Nothing to do
    }

    override fun onComplete() {
        // Nothing to do
    }
}
