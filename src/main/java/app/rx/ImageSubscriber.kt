package app.rx

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Terminal observer of a stream whose result needs no handling by default: subclasses override the events they act
 * on; errors that nobody handles are logged instead of crashing the app.
 */
open class ImageSubscriber<T> : Observer<T>, Disposable {
    private var upstream: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        upstream = d
    }

    /** Stops the stream it subscribed to (callers keep it as the subscription's [Disposable]). */
    override fun dispose() {
        upstream?.dispose()
    }

    override fun isDisposed(): Boolean = upstream?.isDisposed ?: false

    override fun onNext(value: T & Any) {
        // Nothing to do
    }

    override fun onError(e: Throwable) {
        Log.d("ImageSubscriber", "unhandled stream error", e)
    }

    override fun onComplete() {
        // Nothing to do
    }
}
