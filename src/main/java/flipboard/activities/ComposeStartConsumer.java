package flipboard.activities;

class ComposeStartConsumer implements io.reactivex.functions.Consumer<c.g.a.c.c_2> {
	final FlipComposeActivity activity;

	ComposeStartConsumer(FlipComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(c.g.a.c.c_2 restoreEvent) {
		activity.unregisterReceivers();
	}
}
