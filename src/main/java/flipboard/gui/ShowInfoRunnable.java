/*
 * Main-thread runnable that shows a message through the activity's toast helper with the progress
 * icon.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class ShowInfoRunnable implements Runnable {
    final FlipboardActivity activity;
    final String message;

    ShowInfoRunnable(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Despite the class name, this calls showProgress, which shows the check icon.
        activity.getToastHelper().showProgress(message);
    }
}
