package flipboard.activities;

import flipboard.util.ActivityNavigator;

/** Opened with extra_target_action = extra_target_comment: shows the comments of the item with the composer focused. */
class ScrollToCommentsRunnable implements Runnable {
    final DetailActivity activity;

    ScrollToCommentsRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.section != null && activity.currentItem != null && !activity.isFinishing()) {
            ActivityNavigator.openComments(activity, activity.section, activity.currentItem, activity.navFrom, true, false, null);
        }
    }
}
