package app.util

/**
 * Decrements the activity count, emitting a stop event when it reaches zero.
 *
 * Scheduled by [ActivityCounter.postDelayedDecrement].
 */
internal object ActivityCountDecrementer : Runnable {
  override fun run() {
    ActivityCounter.activityCount--
    if (ActivityCounter.activityCount == 0) {
      ActivityCounter.emitStopped(null)
    }
  }
}
