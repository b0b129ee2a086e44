package flipboard.activities;

/** Opened with extra_target_action = extra_target_flip: opens the flip composer for the item's section. */
class ScrollToFlipRunnable implements Runnable {
    final DetailActivity activity;

    ScrollToFlipRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.section != null && !activity.isFinishing()) {
            flipboard.util.ActivityNavigator.openFlipCompose(activity, null, activity.section.getRemoteId());
        }
    }
}
