// Stand-in for ExoPlayer 2.9 UI (com.google.android.exoplayer:exoplayer-ui 2.9.6, not served): posts a media notification for
// the player while it has something to play (title and text from the adapter), and cancels it when the player
// goes idle or ends or is taken away; the listener is told of both.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager {

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public final class BitmapCallback {
        private BitmapCallback() {
        }

        public void onBitmap(Bitmap bitmap) {
            if (bitmap != null && player != null) {
                largeIcon = bitmap;
                update();
            }
        }
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final NotificationManagerCompat notificationManager;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            update();
        }
    };
    private Player player;
    private NotificationListener notificationListener;
    private MediaSessionCompat.Token mediaSessionToken;
    private int smallIconResourceId;
    private int color;
    private boolean colorized = true;
    private boolean useNavigationActions = true;
    private boolean ongoing = true;
    private boolean started;
    private Bitmap largeIcon;

    public PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
        this.notificationManager = NotificationManagerCompat.from(this.context);
        // Defaults to the platform play icon, whereas ExoPlayer uses its own small notification
        // icon.
        this.smallIconResourceId = android.R.drawable.ic_media_play;
    }

    public final void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
            if (player == null) {
                stopNotification();
            }
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            update();
        }
    }

    public final void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public final void setMediaSessionToken(MediaSessionCompat.Token token) {
        this.mediaSessionToken = token;
        update();
    }

    public final void setSmallIcon(int smallIconResourceId) {
        this.smallIconResourceId = smallIconResourceId;
        update();
    }

    public final void setColor(int color) {
        this.color = color;
        update();
    }

    public final void setColorized(boolean colorized) {
        this.colorized = colorized;
        update();
    }

    /**
     * The flag only triggers a rebuild, and no notification actions are added anywhere, unlike
     * ExoPlayer, which adds play, pause and navigation buttons.
     */
    public final void setUseNavigationActions(boolean useNavigationActions) {
        this.useNavigationActions = useNavigationActions;
        update();
    }

    public final void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        update();
    }

    private void update() {
        if (player == null) {
            return;
        }
        int state = player.getPlaybackState();
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            stopNotification();
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIconResourceId)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setOngoing(ongoing && player.getPlayWhenReady())
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(mediaStyle());
        if (color != 0) {
            builder.setColor(color).setColorized(colorized);
        }
        // Once a bitmap arrives through the callback it is reused on every update until the
        // notification stops, without asking the adapter again; ExoPlayer asks the adapter on each
        // update.
        Bitmap icon = largeIcon != null ? largeIcon : mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback());
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        if (!started) {
            started = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle() {
        android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle();
        if (mediaSessionToken != null) {
            style.setMediaSession(mediaSessionToken);
        }
        return style;
    }

    private void stopNotification() {
        if (started) {
            started = false;
            largeIcon = null;
            notificationManager.cancel(notificationId);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }
}
