/*
 * Handles a URL lengthening response for a share. On success it opens the lengthened URL with the
 * caller's source tag and intent. On failure it only shows an error toast and finishes nothing.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;

import app.R;
import app.rx.ImageSubscriber;
import flipboard.gui.StatusToast;
import flipboard.model.LengthenURLResponse;
import flipboard.util.LengthenUrlUtils;

final class LengthenUrlShareObserver extends ImageSubscriber<LengthenURLResponse> {
	final Context context;
	final Intent intent;
	final String source;

	LengthenUrlShareObserver(Context context, String source, Intent intent) {
		this.context = context;
		this.source = source;
		this.intent = intent;
	}

	@Override
	public void onError(Throwable e) {
		StatusToast toast = new StatusToast(context);
		toast.setText(R.string.compose_url_shorten_error);
		toast.show();
	}

	@Override
	public void onNext(LengthenURLResponse response) {
		if (LengthenUrlUtils.isSuccessful(response)) {
			LengthenURLResponse.Result result = response.result;
			LengthenUrlUtils.openLengthenedUrl(context, result, source, intent);
		} else {
			// A response that arrives but is not successful is routed through onError, so it gets
			// the same toast.
			onError(new RuntimeException());
		}
	}
}
