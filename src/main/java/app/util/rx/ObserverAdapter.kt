package app.util.rx

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer with empty default callbacks: subclasses override only the events they act on; an error nobody handles
 * is logged.
 */
open class ObserverAdapter<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {
        // Nothing to do
    }

    override fun onNext(value: T & Any) {
        // Nothing to do
    }

    override fun onError(e: Throwable) {
        Log.d("ObserverAdapter", "unhandled stream error", e)
    }

    override fun onComplete() {
        // Nothing to do
    }
}
