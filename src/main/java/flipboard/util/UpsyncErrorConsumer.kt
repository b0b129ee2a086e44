/*
 * A singleton error handler that reports an upsync failure, keeping the original throwable as the
 * cause.
 */
package flipboard.util

import io.reactivex.functions.Consumer

internal object UpsyncErrorConsumer : Consumer<Throwable> {
  override fun accept(throwable: Throwable) {
    reportException(RuntimeException("Error upsyncing state before creating an account", throwable))
  }
}
