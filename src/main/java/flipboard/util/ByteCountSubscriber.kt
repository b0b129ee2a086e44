/*
 * Tallies fetched downloads into two atomics the caller owns. Each emitted holder with a non-null
 * value adds 1 to the count and the byte array's length to the byte total.
 */
package flipboard.util

import android.util.Pair
import app.rx.ImageSubscriber
import app.rx.ValueHolder
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class ByteCountSubscriber internal constructor(
    private val count: AtomicInteger,
    private val byteCount: AtomicLong
) : ImageSubscriber<ValueHolder<Pair<ByteArray, String>?>>() {

    override fun onNext(optionalResult: ValueHolder<Pair<ByteArray, String>?>) {
        // Holders with a null value, which the download path produces for failed or unsuccessful
        // fetches, change neither counter.
        optionalResult.value?.let {
            count.incrementAndGet()
            byteCount.addAndGet(it.first.size.toLong())
        }
    }
}
