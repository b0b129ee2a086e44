/*
 * Forwards each emitted Boolean to the compose activity's animateMinimized, passing the value
 * unchanged.
 */
package flipboard.activities;

class BooleanConsumer implements io.reactivex.functions.Consumer<Boolean> {
	final FlipComposeActivity activity;

	BooleanConsumer(FlipComposeActivity flipComposeActivity) {
		this.activity = flipComposeActivity;
	}

	@Override
	public void accept(Boolean nsfw) {
		this.activity.animateMinimized(nsfw);
	}
}
