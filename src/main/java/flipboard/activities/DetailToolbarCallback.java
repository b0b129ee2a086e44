package flipboard.activities;

import app.resources.ViewIds;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.util.ArticleWebViewClient;

/**
 * Keeps the web detail's toolbar in step with the page: URL actions once a link leads away from the article,
 * the item's actions again when back on it.
 */
class DetailToolbarCallback implements ArticleWebViewClient.WebViewListener {
    final DetailActivity activity;
    final DetailActivity detailActivity;

    DetailToolbarCallback(DetailActivity activity, DetailActivity detailActivity) {
        this.activity = activity;
        this.detailActivity = detailActivity;
    }

    @Override
    public void onLinkOpened() {
        if (activity.webDetailView != null) {
            DetailActivity.bindToolbarOrSocialBar(activity.webDetailView, activity.currentItem, detailActivity);
        }
    }

    @Override
    public void onPageLoadDone() {
        if (activity.webDetailView != null && activity.webDetailView.findViewById(ViewIds.toolbar) != null) {
            FLToolbar toolbar = (FLToolbar) activity.webDetailView.findViewById(ViewIds.toolbar);
            toolbar.setUrlActions(activity.webDetailView, activity.section, activity.navFrom);
        }
    }
}
