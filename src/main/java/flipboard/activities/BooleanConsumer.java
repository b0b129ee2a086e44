package flipboard.activities;

class BooleanConsumer implements e.b.d.e_2<Boolean> {
	final FlipComposeActivity activity;

	BooleanConsumer(FlipComposeActivity flipComposeActivity) {
		this.activity = flipComposeActivity;
	}

	@Override
	public void accept(Boolean nsfw) {
		this.activity.animateMinimized(nsfw);
	}
}
