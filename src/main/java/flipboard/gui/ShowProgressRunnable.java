/*
 * Main-thread runnable that shows a message through the activity's toast helper with no icon.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class ShowProgressRunnable implements Runnable {
    final FlipboardActivity activity;
    final String message;

    ShowProgressRunnable(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // An icon id of 0 hides the icon, so only the text appears.
        activity.getToastHelper().showWithIcon(0, message);
    }
}
