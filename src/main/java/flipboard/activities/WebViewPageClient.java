/*
 * After each page finishes loading, hides the activity's progress bar, shows the bottom bar if it
 * is not visible, and displays the web view's current URL.
 */
package flipboard.activities;

import android.content.Context;
import android.webkit.WebView;

import flipboard.model.FeedItem;
import flipboard.util.ArticleWebViewClient;

class WebViewPageClient extends ArticleWebViewClient {
	final WebViewActivity activity;

	WebViewPageClient(WebViewActivity webViewActivity, Context context, FeedItem feedItem) {
		super(context, feedItem);
		this.activity = webViewActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// 4 is View.INVISIBLE, which hides the bar but keeps its layout space.
		this.activity.progressBar.setVisibility(4);
		int visibility = this.activity.bottomBar.getVisibility();
		// 0 is View.VISIBLE, so an invisible or gone bar is brought back through showBottomBar.
		if (visibility != 0) {
			this.activity.showBottomBar();
		}
		this.activity.urlText.setText(this.activity.webView.getUrl());
	}
}
