package app.util

import android.app.Activity
import app.rx.EventRelay

/**
 * Keeps track of how many activities are started.
 */
object ActivityCounter {

  /** Number of activities currently running. */
  internal var activityCount = 0

  /** Stream of activity-related lifecycle events. */
  private val lifecycleEvents = EventRelay<ActivityEvent>()

  /** Stream of activity-related lifecycle events. */
  val events: io.reactivex.Observable<ActivityEvent> get() = lifecycleEvents.observe()

  /** Increases the counter, notifying observers if this is the first acquire. */
  fun acquire() {
    if (activityCount == 0) {
      emitStarted(null)
    }
    activityCount++
  }

  /**
   * Increases the activity count.
   *
   * @return true if this is the first activity to start.
   */
  fun activityStarted(activity: Activity): Boolean {
    val justBeganForegrounding = activityCount == 0
    if (justBeganForegrounding) {
      emitStarted(activity)
    }
    activityCount++

    return justBeganForegrounding
  }

  /**
   * Decreases the activity count.
   *
   * @return true if all activities have been stopped.
   */
  @Synchronized
  fun activityStopped(activity: Activity): Boolean {
    activityCount--
    val justBeganBackgrounding = activityCount == 0
    if (justBeganBackgrounding) {
      emitStopped(activity)
    }

    return justBeganBackgrounding
  }

  /** Post a delayed task that will decrement the count after a delay. Used to release an acquire()d counter. */
  fun postDelayedDecrement() {
    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(ActivityCountDecrementer, 300)
  }

  /** Returns true if any activities are currently started. */
  fun hasStartedActivities() = activityCount != 0

  /** True while any activity is started. */
  val anyVisible: Boolean get() = hasStartedActivities()

  private fun emitStarted(activity: Activity?) = lifecycleEvents.emit(ActivityEvent.Started(activity))

  internal fun emitStopped(activity: Activity?) = lifecycleEvents.emit(ActivityEvent.Stopped(activity))

  /** Base class for activity lifecycle events. */
  sealed class ActivityEvent(val activity: Activity?) {
    /** Emitted when the first activity is started, or when an acquire() happens while the count is zero. */
    class Started(activity: Activity?) : ActivityEvent(activity)

    /** Emitted when the last activity is stopped, or when a delayed decrement brings the count to zero. */
    class Stopped(activity: Activity?) : ActivityEvent(activity)
  }
}
