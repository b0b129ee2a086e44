package flipboard.media

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.support.v4.media.MediaBrowserServiceCompat
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.section.SectionViewAdapter
import flipboard.model.AudioItem
import flipboard.model.FeedItem
import flipboard.model.toValidItem
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Job 43: the play button of an audio item on a section's page (AudioView; AudioToggleClickListener: the app's
 * AudioPlaybackController) connects to MediaPlaybackService, whose player plays the item's audio with a "now playing"
 * notification, and turns to a pause button; unplugged headphones (ACTION_AUDIO_BECOMING_NOISY) pause it. The service is bound as the system binds it (its own binder); what the
 * system's media session service does on a device, passing a controller's commands to the session, is done by
 * [SystemSessionService] (Robolectric's sessions get no commands).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioPlaybackTest.SystemSessionService::class])
class AudioPlaybackTest : ServerProcessTest() {
    @Test
    fun playingAnAudioItemPlaysItInTheServiceWithANotificationAndUnpluggingPausesIt() {
        val url = "https://podcasts.example.com/episode-1.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val bind = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(ComponentName(app, MediaPlaybackService::class.java))
        val service = Robolectric.buildService(MediaPlaybackService::class.java, bind).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(bind.component, service.onBind(bind))
        sessions.add(service.mediaSession.mediaSession as MediaSession)

        // the audio item on a section's page, as the item view factory draws it
        val item = FeedItem().apply { id = "audio-1"; type = "audio"; title = "Episode 1"; audioURL = url }
        val section = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/topic%2Fscience", "topic", "Science", "flipboard", null, false)
        val host = Robolectric.buildActivity(SectionActivity::class.java, SectionActivity.createIntent(app, section.remoteId, "test", -1, false)).setup().get()
        val itemView = SectionViewAdapter.createItemView(host.layoutInflater, FrameLayout(host), section, null, item, false,
                SectionViewAdapter.ItemViewFlags(), true, false, null, false, null).view
        host.setContentView(itemView)
        // its title is seen: laid out, and white on the item's black
        AppProcess.waitUntil("the item laid out") { itemView.height > 0 }
        assertEquals(listOf("Episode 1"), AppProcess.shownTexts(itemView))
        assertEquals(Color.WHITE, itemView.findViewById<TextView>(R.id.item_title).currentTextColor)
        val playButton = itemView.findViewById<ImageView>(R.id.item_play_overlay)
        // the user taps it twice quickly: both taps land before the main looper runs, while the service is still connecting
        val at = IntArray(2).also { playButton.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for ((step, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).withIndex()) {
            host.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 60L, action, at[0] + playButton.width / 2f, at[1] + playButton.height / 2f, 0))
        }
        val audio = item.toValidItem() as AudioItem<FeedItem>
        val controller = FlipboardManager.instance.mediaPlaybackBridge
        AppProcess.waitUntil("the episode playing") { controller.isPlayingItem(audio) }
        assertEquals(R.drawable.audio_pause_button_inverted, shadowOf(playButton.drawable).createdFromResId)
        assertEquals(DataSource.toDataSource(app, Uri.parse(url)), players.last().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("flipboard_media_playback", notifications.getNotification(3).channelId)
        assertEquals(3, shadowOf(service).lastForegroundNotificationId)

        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        AppProcess.waitUntil("the pause") { !controller.isPlayingItem(audio) }
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
        assertFalse(notifications.getNotification(3).flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
    }

    /** What the system's media session service does: a controller's transport command goes to its session's callback. */
    @Implements(MediaController.TransportControls::class)
    class SystemSessionService {
        @RealObject
        lateinit var controls: MediaController.TransportControls

        @Implementation
        fun play() = toSession("onPlay")

        @Implementation
        fun pause() = toSession("onPause")

        @Implementation
        fun playFromUri(uri: Uri, extras: Bundle?) =
                toSession("onPlayFromUri", ClassParameter.from(Uri::class.java, uri), ClassParameter.from(Bundle::class.java, extras))

        private fun toSession(command: String, vararg args: ClassParameter<*>) {
            val token = ReflectionHelpers.getField<MediaController>(controls, "this$0").sessionToken
            val session = sessions.first { it.sessionToken == token }
            ReflectionHelpers.callInstanceMethod<Any>(ReflectionHelpers.getField<Any>(session, "mCbStub"), command,
                    ClassParameter.from(String::class.java, RuntimeEnvironment.getApplication().packageName),
                    ClassParameter.from(Int::class.javaPrimitiveType, Process.myPid()),
                    ClassParameter.from(Int::class.javaPrimitiveType, Process.myUid()), *args)
        }
    }

    companion object {
        val sessions = ArrayList<MediaSession>()
    }
}
