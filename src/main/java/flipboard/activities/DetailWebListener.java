package flipboard.activities;

import app.resources.AnimRes;
import flipboard.gui.FLWebView;

/** Opened from the briefing: pulling the page past its top or bottom edge closes the article. */
class DetailWebListener implements FLWebView.WebListener {
    final DetailActivity activity;

    DetailWebListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOverScrolled(boolean atTop) {
        if (!activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(AnimRes.stay, atTop ? AnimRes.slide_out_to_bottom : AnimRes.slide_out_to_top);
        }
    }
}
