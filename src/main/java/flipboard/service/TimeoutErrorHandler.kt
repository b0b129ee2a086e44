/*
 * Error consumer that logs only a TimeoutException as handled; every other throwable, or null, is
 * silently dropped.
 */
package flipboard.service

import flipboard.util.logHandledException
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeoutException

internal object TimeoutErrorHandler : Consumer<Throwable> {
  override fun accept(e: Throwable?) {
    if (e is TimeoutException) {
      e.logHandledException()
    }
  }
}
