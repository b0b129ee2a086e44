/*
 * Handles the result of lengthening a URL for a Messenger share. A successful response opens the
 * lengthened URL tagged with source "fb_messenger" and no intent. A failed or unsuccessful one
 * shows an error toast and finishes messengerProxy.
 */
package flipboard.service;

import app.R;
import app.rx.ImageSubscriber;
import flipboard.gui.StatusToast;
import flipboard.model.LengthenURLResponse;
import flipboard.util.LengthenUrlUtils;

class FacebookLengthenUrlObserver extends ImageSubscriber<LengthenURLResponse> {
	final FacebookMessengerProxy messengerProxy;

	FacebookLengthenUrlObserver(FacebookMessengerProxy messengerProxy) {
		this.messengerProxy = messengerProxy;
	}

	@Override
	public void onError(Throwable e) {
		StatusToast toast = new StatusToast(messengerProxy);
		toast.setText(R.string.compose_url_shorten_error);
		toast.show();
		messengerProxy.finish();
	}

	@Override
	public void onNext(LengthenURLResponse response) {
		if (LengthenUrlUtils.isSuccessful(response)) {
			LengthenURLResponse.Result result = response.result;
			LengthenUrlUtils.openLengthenedUrl(messengerProxy, result, "fb_messenger", null);
		} else {
			// An unsuccessful response goes through onError, so it gets the same toast and finish.
			onError(new RuntimeException());
		}
	}
}
