package app.rx

import flipboard.service.FlipboardManager

/**
 * Subscriber that logs error events
 */
class LoggingSubscriber<T : Any> : io.reactivex.Observer<T> {
    override fun onComplete() {
        // Nothing to do
    }

    override fun onNext(value: T) {
        // Nothing to do
    }

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        // Nothing to do
    }

    override fun onError(e: Throwable) {
        if (FlipboardManager.isDebugMode) {
            e.printStackTrace()
        }
    }
}
