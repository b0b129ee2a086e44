/*
 * Logs a click_notification reminder event; posted when the first-launch reminder is clicked.
 */
package flipboard.receivers;

import flipboard.toolbox.usage.UsageEvent.EventAction;

final class ClickReminderTask implements Runnable {
    @Override
    public void run() {
        FirstLaunchReminderReceiver.logReminderEvent(EventAction.click_notification);
    }
}
