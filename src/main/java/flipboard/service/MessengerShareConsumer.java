/*
 * Completes a Messenger share by passing the built ShareToMessengerParams and the activity to
 * MessengerUtils.finishShareToMessenger.
 */
package flipboard.service;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

import flipboard.activities.FlipboardActivity;
import io.reactivex.functions.Consumer;

final class MessengerShareConsumer implements Consumer<ShareToMessengerParams> {
	final FlipboardActivity activity;

	MessengerShareConsumer(FlipboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(ShareToMessengerParams message) {
		MessengerUtils.finishShareToMessenger(activity, message);
	}
}
