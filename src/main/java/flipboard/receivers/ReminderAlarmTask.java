/*
 * Handles a reminder alarm broadcast inside the posted task. Intents without the alarm action
 * extra are ignored. For the reminder action, the alarm is cancelled for good once the shown count
 * reaches the configured maximum, the current user has a uid, or the app is in the foreground.
 * Otherwise the reminder is logged, shown and counted in preferences.
 */
package flipboard.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.util.AppLifecycle;
import flipboard.model.ConfigSetting;
import flipboard.notifications.FirstLaunchReminderNotification;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent.EventAction;

class ReminderAlarmTask implements Runnable {
    final Context context;
    final Intent intent;
    final FirstLaunchReminderReceiver receiver;

    ReminderAlarmTask(FirstLaunchReminderReceiver firstLaunchReminderReceiver, Intent intent, Context context) {
        this.receiver = firstLaunchReminderReceiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        String action = this.intent.getStringExtra("extra_alarm_action");
        if (action != null) {
            ConfigSetting config = flipboard.service.ConfigProvider.getConfigSetting();
            boolean foregrounded = AppLifecycle.instance.isForeground();
            boolean loggedInBefore = FlipboardManager.getInstance().getCurrentUser().hasUid();
            if (action.equals("action_alarm_reminder")) {
                String PREF_TIMES_REMINDER_SHOWN = "pref_times_first_launch_reminder_shown";
                int timesThisNotificationShown = FlipboardManager.getInstance().getPrefs().getInt(PREF_TIMES_REMINDER_SHOWN, 0);
                // With a maximum of 3, the reminder shows at counts 0, 1 and 2, and the fourth
                // alarm cancels it.
                if (timesThisNotificationShown >= config.getFirstRunNotificationMaxTimes() || loggedInBefore || foregrounded) {
                    // Built from the received intent with the shared request code so that it
                    // matches the scheduled alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardManager.getInstance().getAppContext(), FirstLaunchReminderReceiver.PENDING_INTENT_REQUEST_CODE, this.intent, 268435456);
                    ((AlarmManager) FlipboardManager.getInstance().getAppContext().getSystemService("alarm")).cancel(pendingIntent);
                    return;
                }
                FirstLaunchReminderReceiver.logReminderEvent(EventAction.trigger_notification);
                new FirstLaunchReminderNotification().show(this.context, "general_flipboard");
                // The count is incremented only after showing, and apply writes the preference
                // asynchronously.
                FlipboardManager.getInstance().getPrefs().edit().putInt(PREF_TIMES_REMINDER_SHOWN, timesThisNotificationShown + 1).apply();
            }
        }
    }
}
