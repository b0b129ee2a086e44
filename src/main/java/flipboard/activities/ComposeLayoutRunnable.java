/*
 * Once the compose screen's root has a height, switches tall screens to the minimized bottom bar:
 * 600dp or more shows it and hides the lower layout, and below that nothing changes.
 */
package flipboard.activities;

import android.view.View;

class ComposeLayoutRunnable implements Runnable {

    final FlipComposeActivity activity;

    ComposeLayoutRunnable(FlipComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        float heightInDp = activity.rootLayout.getHeight() / activity.getResources().getDisplayMetrics().density;
        if (heightInDp >= 600.0F) {
            activity.minimizedBottom.setVisibility(View.VISIBLE);
            activity.lowerLayout.setVisibility(View.GONE);
        }
    }
}
