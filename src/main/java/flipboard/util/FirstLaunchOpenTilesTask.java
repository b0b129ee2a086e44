/*
 * Runs on the main thread after a first-launch section loads with items. It marks first launch
 * done and replaces the current activity with the tiles page. On its first run after
 * addFirstRunSections, it also does a one-time wrap-up: it reports the first launch to the login
 * manager, clears the stored first-run picks and removes a saved preference.
 */
package flipboard.util;

import android.content.Intent;

import flipboard.home.TabletTocActivity;
import flipboard.service.FlipboardManager;

class FirstLaunchOpenTilesTask implements Runnable {
    final FirstLaunchHelper.FirstLaunchSectionListener listener;

    FirstLaunchOpenTilesTask(FirstLaunchHelper.FirstLaunchSectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        FlipboardManager.getInstance().markFirstLaunchDone();
        Intent i = TabletTocActivity.Companion.newIntent(listener.activity, TabletTocActivity.OpenTarget.OPEN_TILES_PAGE);
        // NEW_TASK together with CLEAR_TASK makes the tiles activity the root of a fresh task, so
        // the onboarding screens are not left behind it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        listener.activity.finish();
        listener.activity.startActivity(i);
        // The wrap-up runs only while neither flag is set; setting failed to true makes later runs
        // skip it until addFirstRunSections resets the flag.
        if (!FirstLaunchHelper.inProgress && !FirstLaunchHelper.isFailed()) {
            FirstLaunchHelper.failed = true;
            LoginManager.onFirstLaunch("firstlaunch");
            FlipboardManager.getInstance().getFirstRunSections().clear();
            FlipboardManager.getInstance().getPrefs().edit().remove("key_playstore_flipit_redirect").apply();
        }
        FirstLaunchHelper.inProgress = false;
    }
}
