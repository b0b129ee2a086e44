/*
 * Finishes messengerProxy as soon as an ActivityCounter event reports an activity Started; every
 * other event type is ignored.
 */
package flipboard.service;

import app.util.ActivityCounter;
import io.reactivex.functions.Consumer;

class FinishOnCompleteConsumer implements Consumer<ActivityCounter.ActivityEvent> {
	final FacebookMessengerProxy messengerProxy;

	FinishOnCompleteConsumer(FacebookMessengerProxy messengerProxy) {
		this.messengerProxy = messengerProxy;
	}

	@Override
	public void accept(ActivityCounter.ActivityEvent activityEvent) {
		if (activityEvent instanceof ActivityCounter.ActivityEvent.Started) {
			messengerProxy.finish();
		}
	}
}
