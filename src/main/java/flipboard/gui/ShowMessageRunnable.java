/*
 * Main-thread runnable that shows a message through the activity's toast helper with the failure
 * icon.
 */
package flipboard.gui;

import flipboard.activities.FlipboardActivity;

final class ShowMessageRunnable implements Runnable {
    final FlipboardActivity activity;
    final String message;

    ShowMessageRunnable(FlipboardActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // showFailure pairs the message with the failure icon.
        activity.getToastHelper().showFailure(message);
    }
}
