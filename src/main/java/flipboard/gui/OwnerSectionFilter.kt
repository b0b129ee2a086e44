package flipboard.gui

import app.util.ActivityCounter
import io.reactivex.functions.Predicate

/** Passes the app's start / stop events that concern the carousel's activity (or no activity in particular). */
internal class OwnerSectionFilter(private val owner: HomeCarouselSection) : Predicate<ActivityCounter.ActivityEvent> {
    override fun test(event: ActivityCounter.ActivityEvent): Boolean =
        event.activity == null || event.activity === owner.activity
}
