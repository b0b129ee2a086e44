package app.rx

import app.util.DisplayUtils

/**
 * Subscriber that logs error events
 */
class LoggingSubscriber<T> : e.b.k<T> {
    override fun d() {
        // Nothing to do
    }

    override fun b(value: T) {
        // Nothing to do
    }

    override fun a(d: e.b.b.b_2) {
        // Nothing to do
    }

    override fun a(e: Throwable) {
        if (DisplayUtils.isDebug) {
            e.printStackTrace()
        }
    }
}
