/*
 * Sets the first-launch reminder alarm from configured delays, repeating it when a repeat delay is
 * set, and logs that it was scheduled.
 */
package flipboard.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import flipboard.model.ConfigSetting;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent.EventAction;

final class ScheduleReminderTask implements Runnable {
    @Override
    public void run() {
        ConfigSetting config = flipboard.service.ConfigProvider.getConfigSetting();
        // Config values are multiplied by 1000 for millisecond alarm times; casting to long first
        // keeps large values from overflowing int, e.g. 86400 becomes 86,400,000.
        long initialDuration = ((long) config.getFirstRunNotificationInitialDelay()) * 1000;
        long repeatDelay = ((long) config.getFirstRunNotificationRepeatDelay()) * 1000;
        Intent intent = new Intent(FlipboardManager.getInstance().getAppContext(), FirstLaunchReminderReceiver.class);
        intent.putExtra("extra_alarm_action", "action_alarm_reminder");
        // Setting an alarm with an equal PendingIntent replaces any earlier one, so rescheduling
        // does not stack alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardManager.getInstance().getAppContext(), FirstLaunchReminderReceiver.PENDING_INTENT_REQUEST_CODE, intent, 268435456);
        AlarmManager alarmManager = (AlarmManager) FlipboardManager.getInstance().getAppContext().getSystemService("alarm");
        // A repeat delay of zero or less schedules a single alarm; both kinds are timed from
        // elapsedRealtime, the time since boot.
        if (repeatDelay > 0) {
            alarmManager.setInexactRepeating(3, SystemClock.elapsedRealtime() + initialDuration, repeatDelay, pendingIntent);
        } else {
            alarmManager.set(3, SystemClock.elapsedRealtime() + initialDuration, pendingIntent);
        }
        FirstLaunchReminderReceiver.logReminderEvent(EventAction.schedule_notification);
    }
}
