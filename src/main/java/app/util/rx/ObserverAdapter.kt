package app.util.rx

import android.util.Log
import io.reactivex.observers.DisposableObserver

/**
 * Observer with empty default callbacks: subclasses override only the events they act on; an error nobody handles
 * is logged. It is a [io.reactivex.disposables.Disposable], so `subscribeWith(ObserverAdapter())` can be kept and
 * disposed.
 */
open class ObserverAdapter<T : Any> : DisposableObserver<T>() {
    override fun onNext(value: T) {
        // Nothing to do
    }

    override fun onError(e: Throwable) {
        Log.d("ObserverAdapter", "unhandled stream error", e)
    }

    override fun onComplete() {
        // Nothing to do
    }
}
