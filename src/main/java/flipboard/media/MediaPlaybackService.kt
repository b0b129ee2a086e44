/*
 * Plays audio as a media browser service. onCreate builds the player, media session, controller,
 * noisy receiver, session connector and notification manager, and wires each step to the objects
 * built before it. The session token is published so clients can connect, yet onGetRoot admits
 * only this app's package and onLoadChildren offers no items. onDestroy dismantles these in turn,
 * detaching the notification from the player before the session and player are released.
 */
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

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager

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

    private var player: ExoPlayer? = null

    internal lateinit var mediaSession: MediaSessionCompat

    internal lateinit var mediaController: MediaControllerCompat

    internal lateinit var becomingNoisyReceiver: BecomingNoisyReceiver

    private lateinit var playerNotificationManager: PlayerNotificationManager

    override fun onCreate() {
        super.onCreate()

        // Core initialization runs before any media object is built.
        CoreInitializer.initialize(this)

        //Create player
        val player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(/* context= */this)
        val audioAttributesBuilder = com.google.android.exoplayer2.audio.AudioAttributes.Builder()
        // Music content, media usage
        audioAttributesBuilder.setContentType(2)
        audioAttributesBuilder.setUsage(1)
        // Passing true lets the player request and give up audio focus by itself.
        player.setAudioAttributes(audioAttributesBuilder.build(), /* handleAudioFocus= */true)
        // The field lets onDestroy release the player, while the local keeps the SimpleExoPlayer
        // type for the connector and notification setup.
        this.player = player

        // Create mediaSession
        mediaSession = MediaSessionCompat(this, "FlipboardMediaSession")

        // Set launch intent for the session
        val pm = packageManager
        // Falls back to a LaunchActivity intent tagged "media_notification" when the package
        // manager is null or the package has no launch intent.
        val sessionIntent = pm?.getLaunchIntentForPackage(packageName)
                ?: LaunchActivity.createIntent(this, "media_notification")

        this.mediaSession.setSessionActivity(PendingIntent.getActivity(this, 0, sessionIntent, 0))

        // Publishing the token is what lets browser clients connect to this session.
        sessionToken = this.mediaSession.sessionToken
        this.mediaController = MediaControllerCompat(this, mediaSession)
        (this.mediaController).registerCallback(ControllerCallback(this))
        // The receiver pauses playback through this controller; it is only unregistered here, in
        // onDestroy.
        this.becomingNoisyReceiver = BecomingNoisyReceiver(this, this.mediaController)

        //Create session connector
        val sessionCallback = SessionCallback(this, player)
        val mediaSessionConnector = MediaSessionConnector(this.mediaSession, null, sessionCallback)
        mediaSessionConnector.setPlayer(player, sessionCallback)

        //Create notification manager
        val playerNotificationManagerAdapter = DescriptionAdapter(this)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O on, and the channel is created only when
        // it is missing, so a restart reuses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel("flipboard_media_playback") == null) {
            val channelName = getString(StringIds.audio_now_playing_title)
            notificationManager.createNotificationChannel(
                    NotificationChannel("flipboard_media_playback", channelName, NotificationManager.IMPORTANCE_LOW))
        }
        // The channel id must match the one created above; 3 is the notification id.
        this.playerNotificationManager = PlayerNotificationManager(this, "flipboard_media_playback", 3,
                playerNotificationManagerAdapter)
        this.playerNotificationManager.setPlayer(player)
        this.playerNotificationManager.setMediaSessionToken(this.mediaSession.sessionToken)
        this.playerNotificationManager.setSmallIcon(DrawableIds.flipboard_status_bar)
        this.playerNotificationManager.setColor(this.getColorCompat(ColorResources.brand_red))
        // Disables the previous and next buttons in the notification.
        this.playerNotificationManager.setUseNavigationActions(false)
        this.playerNotificationManager.setNotificationListener(PlayerNotificationListener(this, player))
    }

    override fun onDestroy() {
        // The player is detached first so the notification stops following it before the session
        // and player are released.
        this.playerNotificationManager.setPlayer(null)
        // This has no effect when the receiver was never registered.
        this.becomingNoisyReceiver.unregister()
        this.mediaSession.release()
        this.player?.release()
        this.player = null
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        // Only this app's own package gets a root; any other caller gets null and is refused.
        return if (clientPackageName == packageName) {
            MediaBrowserServiceCompat.BrowserRoot("empty_root", null)
        } else {
            null
        }
    }

    override fun onLoadChildren(parentMediaId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
        // Replies with null, so browsing offers no media items.
        result.sendResult(null)
    }

}
