/*
 * An error consumer whose only action is to print each received throwable's stack trace.
 */
package flipboard.service

import io.reactivex.functions.Consumer

internal object PrintStackTraceConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
