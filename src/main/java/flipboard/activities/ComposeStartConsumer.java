/*
 * Ignores the emitted value and reacts to each emission by calling the compose activity's
 * unregisterReceivers.
 */
package flipboard.activities;

class ComposeStartConsumer implements io.reactivex.functions.Consumer<Object> {
	final FlipComposeActivity activity;

	ComposeStartConsumer(FlipComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Object restoreEvent) {
		activity.unregisterReceivers();
	}
}
