/*
 * Subscribe-time hook that, when tracking is on, atomically increments the network manager's
 * active-request counter; it ignores the disposable.
 */
package flipboard.service

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

private class RequestCountIncrementer internal constructor(private val track: Boolean) : Consumer<Disposable?> {
    override fun accept(disposable: Disposable?) {
        if (track) {
            FlipboardManager.instance.networkManager2.activeRequests
                    .incrementAndGet()
        }
    }
}
