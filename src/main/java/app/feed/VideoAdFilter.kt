/*
 * A predicate over activity events that passes only Started events and rejects every other kind.
 */
package app.feed

import app.util.ActivityCounter
import io.reactivex.functions.Predicate

internal object VideoAdFilter : Predicate<ActivityCounter.ActivityEvent> {

	override fun test(it: ActivityCounter.ActivityEvent): Boolean {
		return it is ActivityCounter.ActivityEvent.Started
	}

}
