package flipboard.activities;

import app.util.DisplayUtils;
import flipboard.service.MetricsTracker;
import kotlin.jvm.functions.Function1;

/** An ad is ready: the detail screen tries to put it on a page (on the main thread). */
class AdPlacementFunction implements Function1<MetricsTracker.AdPlacement, Object>, Runnable {
    final DetailActivity activity;

    AdPlacementFunction(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(MetricsTracker.AdPlacement placement) {
        DisplayUtils.runOnUiThread(this);
        return null;
    }

    @Override
    public void run() {
        if (activity.pager != null && activity.pager.getCurrentView() != null && !activity.isFinishing()) {
            activity.tryInsertAdPage();
        }
    }
}
