/*
 * Makes the activity's progress bar visible when progress is first reported and updates it as the
 * page loads.
 */
package flipboard.activities;

import android.webkit.WebView;

import flipboard.gui.FlipboardWebChromeClient;

class WebViewProgressClient extends FlipboardWebChromeClient {
	final WebViewActivity activity;

	WebViewProgressClient(WebViewActivity webViewActivity) {
		this.activity = webViewActivity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		int visibility = this.activity.progressBar.getVisibility();
		if (visibility != 0) {
			this.activity.progressBar.setVisibility(0);
		}
		// Progress from 0 to 100 is multiplied by 100; for example, 45 becomes 4500, and a full
		// load sets 10000.
		this.activity.progressBar.setProgress(newProgress * 100);
	}
}
