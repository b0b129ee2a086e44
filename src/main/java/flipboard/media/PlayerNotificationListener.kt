package flipboard.media

import android.app.Notification
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerNotificationManager

/** Keeps the service in the foreground while its notification shows; stops it when the notification goes. */
internal class PlayerNotificationListener(private val service: MediaPlaybackService, private val player: ExoPlayer) :
    PlayerNotificationManager.NotificationListener {

    override fun onNotificationStarted(notificationId: Int, notification: Notification) {
        service.startForeground(notificationId, notification)
    }

    override fun onNotificationCancelled(notificationId: Int) {
        player.playWhenReady = false
        service.stopForeground(true)
        service.stopSelf()
    }
}
