package flipboard.media

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserServiceCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.M
import com.google.android.exoplayer2.k
import com.google.android.exoplayer2.l
import com.google.android.exoplayer2.d.a.c_2
import com.google.android.exoplayer2.ui.j_2

import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.StringIds
import app.util.getColorCompat

import flipboard.activities.LaunchActivity
import flipboard.app.CoreInitializer

/**
 * Service for playing audio.
 */
class MediaPlaybackService : MediaBrowserServiceCompat() {

    companion object {}

    private var player: k? = null

    private lateinit var mediaSession: MediaSessionCompat

    private lateinit var mediaController: MediaControllerCompat

    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver

    private lateinit var playerNotificationManager: j_2

    override fun onCreate() {
        super.onCreate()

        CoreInitializer.initialize(this)

        //Create player
        val player: M = l.a(/* context= */this)
        val audioAttributesBuilder = com.google.android.exoplayer2.b.j_2.a_2()
        // Music content, media usage
        audioAttributesBuilder.a(2)
        audioAttributesBuilder.b(1)
        player.a(audioAttributesBuilder.a(), /* handleAudioFocus= */true)
        this.player = player

        // Create mediaSession
        mediaSession = MediaSessionCompat(this, "FlipboardMediaSession")

        // Set launch intent for the session
        val pm = packageManager
        val sessionIntent = pm?.getLaunchIntentForPackage(packageName)
                ?: LaunchActivity.createIntent(this, "media_notification")

        this.mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, sessionIntent, 0))

        sessionToken = this.mediaSession.sessionToken
        this.mediaController = MediaControllerCompat(this, mediaSession)
        (this.mediaController).a(ControllerCallback(this))
        this.becomingNoisyReceiver = BecomingNoisyReceiver(this, this.mediaController)

        //Create session connector
        val sessionCallback = SessionCallback(this, player)
        val mediaSessionConnector = c_2(this.mediaSession, null, sessionCallback)
        mediaSessionConnector.a(player, sessionCallback)

        //Create notification manager
        val playerNotificationManagerAdapter = DescriptionAdapter(this)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel("flipboard_media_playback") == null) {
            val channelName = getString(StringIds.audio_now_playing_title)
            notificationManager.createNotificationChannel(
                    NotificationChannel("flipboard_media_playback", channelName, NotificationManager.IMPORTANCE_LOW))
        }
        this.playerNotificationManager = j_2(this, "flipboard_media_playback", 3,
                playerNotificationManagerAdapter)
        this.playerNotificationManager.b(player)
        this.playerNotificationManager.a(this.mediaSession.sessionToken)
        this.playerNotificationManager.b(DrawableIds.flipboard_status_bar)
        this.playerNotificationManager.a(this.getColorCompat(ColorResources.brand_red))
        this.playerNotificationManager.a(false)
        this.playerNotificationManager.a(PlayerNotificationListener(this, player))
    }

    override fun onDestroy() {
        this.playerNotificationManager.b(null)
        this.becomingNoisyReceiver.unregister()
        this.mediaSession.b()
        this.player?.a()
        this.player = null
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        return if (clientPackageName == packageName) {
            MediaBrowserServiceCompat.BrowserRoot("empty_root", null)
        } else {
            null
        }
    }

    override fun onLoadChildren(parentMediaId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(null)
    }

}
