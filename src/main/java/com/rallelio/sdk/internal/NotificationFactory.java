/*
 * Builds and posts the notification shown after an app-to-app handoff. A lazily created singleton
 * holds the application context, a main-looper Handler, both notification managers, a
 * NotificationProvider that builds the Notification, and the SDK configuration used for localized
 * copy. displayAppToAppNotification waits 5000 ms on the handler, then resolves a title and a body
 * formatted with the target package's label. displayNotification then makes sure the channel
 * exists on Android O and later before posting under the type's fixed id. areNotificationsEnabled
 * also treats a channel with importance none as disabled.
 */
package com.rallelio.sdk.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.rallelio.sdk.R;
import com.rallelio.sdk.internal.models.Configuration;

public class NotificationFactory {

    /**
     * These are resource ids, not strings; they are resolved through a Context each time the
     * channel id or name is needed.
     */
    static final int NOTIFICATION_CHANNEL_ID = R.string.btn_notification_channel_id;
    static final int NOTIFICATION_CHANNEL_NAME = R.string.btn_notification_channel_title;

    /**
     * Set by the first getInstance call; later calls return it and ignore their context argument.
     */
    private static NotificationFactory instance;

    private final Context context;
    private final Handler handler;
    private final NotificationManagerCompat notificationManagerCompat;
    private final NotificationManager notificationManager;
    private final NotificationProvider notificationProvider;
    private final Configuration configuration;

    enum NotificationType {
       /**
        * Each type carries a fixed id, so posting the same type again replaces the earlier
        * notification instead of adding a second one.
        */
       APP_TO_APP_NOTIFICATION(1986);

       private final int notificationId;

       NotificationType(int notificationId) {
           this.notificationId = notificationId;
       }

       public int getNotificationId() {
           return notificationId;
       }
    }

    /**
     * Package-private and takes every collaborator as a parameter; getInstance is the path that
     * wires in the real system services.
     */
    NotificationFactory(
            Context context,
            Handler handler,
            NotificationManagerCompat notificationManagerCompat,
            NotificationManager notificationManager,
            NotificationProvider notificationProvider,
            Configuration configuration) {
        this.context = context;
        this.handler = handler;
        this.notificationManagerCompat = notificationManagerCompat;
        this.notificationManager = notificationManager;
        this.notificationProvider = notificationProvider;
        this.configuration = configuration;
    }

    private void createNotificationChannel() {
        String notificationId = getChannelId();
        String notificationName = getChannelName();
        // Calling this before every post works because creating a channel with an existing id does
        // not make a second channel.
        NotificationChannel channel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_DEFAULT);
        this.notificationManager.createNotificationChannel(channel);
    }

    private void displayNotification(NotificationType notificationType, Intent intent, String notificationTitle, String notificationBody) {
        // NotificationChannel exists only from API 26, so older versions skip channel creation and
        // NotificationCompat ignores the channel id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // Priority 0 is the default priority level in NotificationCompat.
        Notification notification = notificationProvider.getNotification(context, notificationType, intent, notificationTitle, notificationBody, 0);
        this.notificationManagerCompat.notify(notificationType.getNotificationId(), notification);
    }

    private String getApplicationName(Intent intent) {
        PackageManager packageManager = this.context.getPackageManager();
        ApplicationInfo applicationInfo;
        String applicationName;
        try {
            // intent.getPackage() names the target app; if no such package is installed, the label
            // falls back to an empty string.
            applicationInfo = packageManager.getApplicationInfo(intent.getPackage(),
                    PackageManager.GET_META_DATA);
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e){
            applicationName = "";
        }
        return applicationName;
    }

    private String getChannelId() {
        return this.context.getString(NOTIFICATION_CHANNEL_ID);
    }

    private String getChannelName() {
        return this.context.getString(NOTIFICATION_CHANNEL_NAME);
    }

    public static NotificationFactory getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to a
            // caller's activity.
            Context appCtx = context.getApplicationContext();
            // The Configuration is fetched from ButtonPrivate only here, when the first instance
            // is built.
            instance = new NotificationFactory(
                    appCtx,
                    new Handler(Looper.getMainLooper()),
                    NotificationManagerCompat.from(appCtx),
                    (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE),
                    new NotificationFactoryProvider(),
                    ButtonPrivate.getButton().getConfiguration());

        }
        return instance;
    }

    private CharSequence getLocalizedString(String copyKey, int defaultResId, Object... stringFormatArgs) {
        // Looks the text up by copy key in the configured copy, with a string resource as the
        // default and the format arguments applied.
        return configuration.getCopy().getFormattedString(context, copyKey, defaultResId, stringFormatArgs);
    }

    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel the user set to importance none blocks its notifications even when
            // app-level notifications are on. A missing channel falls through to the app-wide
            // check.
            NotificationChannel notificationChannel = this.notificationManager.getNotificationChannel(getChannelId());
            if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return this.notificationManagerCompat.areNotificationsEnabled();
    }

    public void displayAppToAppNotification(final Intent intent) {
        // The runnable runs on the main looper after 5000 ms, and the title and body are resolved
        // then, not when this method is called.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String title = getLocalizedString("APP_TO_APP_NOTIFICATION_TITLE", R.string.btn_app_to_app_notification_title).toString();
                // The body format receives the target app's label, or an empty string when the
                // package can't be found.
                final String body = getLocalizedString("APP_TO_APP_NOTIFICATION_BODY", R.string.btn_app_to_app_notification_body, getApplicationName(intent)).toString();
                displayNotification(NotificationType.APP_TO_APP_NOTIFICATION, intent, title, body);
            }
        }, 5000);
    }

    interface NotificationProvider {
        /**
         * Implementations only build the Notification; displayNotification does the posting.
         */
        Notification getNotification(Context context, NotificationType type, Intent intent, String title, String body, int priority);
    }

    private static class NotificationFactoryProvider implements NotificationProvider{

        @Override
        public Notification getNotification(Context context, NotificationType type, Intent intent, String title, String body, int priority) {
            String channelId = context.getString(NOTIFICATION_CHANNEL_ID);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.btn_ic_app_installed_action);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setPriority(priority);
            // Auto-cancel removes the notification when the user taps it.
            builder.setAutoCancel(true);
            // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent is kept but its extras
            // are replaced by this intent's.
            builder.setContentIntent(PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            return builder.build();
        }
    }
}
