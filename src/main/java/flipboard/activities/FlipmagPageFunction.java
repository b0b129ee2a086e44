/*
 * Rx mapping step that returns each flip event unchanged and uses it only for ad bookkeeping on
 * the detail activity. When the event's host shows a FlipmagDetailView, it sets up ads for the
 * stored item index if no ad manager exists yet. On idle events it updates whether the last page
 * has been reached, reports the landed page and its ad to the ad manager, and copies the manager's
 * pages-shown count into the activity.
 */
package flipboard.activities;

import android.view.View;

import io.reactivex.functions.Function;
import flipboard.app.flip.AppEvents;
import flipboard.app.flip.ChildHostView;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.model.Ad;
import flipboard.service.FeedItemHelper;

class FlipmagPageFunction implements Function {
    final DetailActivity detailActivity;
    final int index;

    FlipmagPageFunction(DetailActivity detail, int index2) {
        this.detailActivity = detail;
        this.index = index2;
    }

    public AppEvents.FlipEvent processFlipState(AppEvents.FlipEvent ev) {
        ChildHostView host = ev.host;
        if (host != null) {
            View view = host.getChild();
            if (view instanceof FlipmagDetailView) {
                FlipmagDetailView flipmagDetailView = (FlipmagDetailView) view;
                if (this.detailActivity.adManager == null) {
                    // Runs on every event, idle or not, for as long as adManager stays null.
                    this.detailActivity.updateAds(this.index, false);
                }
                if (ev.type == AppEvents.FlipEventType.FLIPS_IDLE) {
                    int currentPage = flipmagDetailView.getCurrentPage();
                    DetailActivity detailActivity2 = this.detailActivity;
                    boolean z = false;
                    // Sticky flag: once true it stays true; for a 5-page view it turns true on
                    // landing at page index 4.
                    if (detailActivity2.allowAdsPastEnd || currentPage == flipmagDetailView.getPageCount() - 1) {
                        z = true;
                    }
                    detailActivity2.allowAdsPastEnd = z;
                    DetailActivity detailActivity3 = this.detailActivity;
                    if (detailActivity3.adManager != null) {
                        Ad ad = detailActivity3.adsByPage.get(currentPage);
                        DetailActivity detailActivity4 = this.detailActivity;
                        detailActivity4.adManager.onPageLanded(currentPage, ad, 0, FeedItemHelper.getTopicIds(detailActivity4.currentItem), null);
                        this.detailActivity.pagesSinceLastAd = this.detailActivity.adManager.getPagesShown();
                    }
                }
            }
        }
        return ev;
    }

    @Override // io.reactivex.functions.Function
    public Object apply(Object t) throws Exception {
        return processFlipState((AppEvents.FlipEvent) t);
    }
}
