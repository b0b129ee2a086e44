/*
 * Schedules, receives and cancels the first-launch reminder alarm. scheduleReminder and onReceive
 * both hand their work to tasks posted through FlipboardManager under a wake lock.
 * ScheduleReminderTask sets the alarm, and ReminderAlarmTask decides whether to show the reminder.
 * cancelReminder stops the alarm and removes the reminder notification.
 */
package flipboard.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import flipboard.notifications.BaseNotification;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

public class FirstLaunchReminderReceiver extends BroadcastReceiver {
    /**
     * Shared by every PendingIntent for the reminder alarm, so scheduling, firing and cancelling
     * all refer to the same one.
     */
    static final int PENDING_INTENT_REQUEST_CODE = 270101;
    static final String USAGE_EVENT_TYPE = "reminder";

    public static void scheduleReminder(Context context) {
        runWithWakeLock(context, new ScheduleReminderTask());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive returns at once; the real work runs later in the posted task.
        runWithWakeLock(context, new ReminderAlarmTask(this, intent, context));
    }

    public static void cancelReminder(Context context) {
        Intent intent = new Intent(FlipboardManager.getInstance().getAppContext(), FirstLaunchReminderReceiver.class);
        // The scheduled intent carries an action extra, but PendingIntent matching ignores extras,
        // so this bare intent with the same receiver and request code identifies the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardManager.getInstance().getAppContext(), PENDING_INTENT_REQUEST_CODE, intent, 268435456);
        ((AlarmManager) FlipboardManager.getInstance().getAppContext().getSystemService("alarm")).cancel(pendingIntent);
        BaseNotification.cancel2(context, 4);
    }

    static void logReminderEvent(EventAction action) {
        UsageEvent.create(action, EventCategory.firstlaunch).set(CommonEventData.type, USAGE_EVENT_TYPE).submit();
    }

    public static void onReminderClicked() {
        FlipboardManager.getInstance().recordLaunchSource("reminder_notification");
        FlipboardManager.getInstance().post(new ClickReminderTask());
    }

    // Holds a partial wake lock until the task has run.
    private static void runWithWakeLock(Context context, Runnable runnable) {
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, "READERAPP");
        // Acquired before posting so the device stays awake until the posted task runs;
        // WakeLockRunnable releases it afterwards.
        wakeLock.acquire();
        FlipboardManager.getInstance().post(new WakeLockRunnable(runnable, wakeLock));
    }
}
