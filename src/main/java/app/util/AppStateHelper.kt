package app.util

/** The app's foreground / background transitions (the first activity started, the last one stopped). */
object AppStateHelper {
    val events: io.reactivex.Observable<ActivityCounter.ActivityEvent>
        get() = ActivityCounter.events
}
