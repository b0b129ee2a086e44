package flipboard.util

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.provider.MediaStore
import android.webkit.WebView
import android.widget.VideoView
import flipboard.AppProcess
import flipboard.activities.DetailActivity
import flipboard.app.R
import flipboard.gui.section.FeedItemMenus
import flipboard.model.FeedItem
import flipboard.model.Image
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import flipboard.activities.GenericFragmentActivity
import flipboard.activities.ImagePopupActivity
import flipboard.activities.SectionActivity
import flipboard.activities.VideoActivity
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * Jobs 42, 44 and 45: a YouTube link without the YouTube app opens in the browser; a finger's tap on a video page's
 * play button plays its H.264 video in the in-app player; an article's image opens full screen; a feed's photo opens
 * zoomable in the reader and its menu saves it; a URL screen (terms, privacy, help) loads its page in a web view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoAndWebPagesTest.PreparingVideoView::class])
class VideoAndWebPagesTest : SignedInReaderTest() {

    @Test
    fun videosOpenInTheBrowserOrThePlayerImagesFullScreenAndPagesInAWebView() {
        FlipboardManager.instance.currentUser.getOrAddSection("flipboard/topic%2Fscience", "topic", "Science", "flipboard", null, false)
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, "flipboard/topic%2Fscience", "test", -1, false)).setup().get()

        val youtube = "https://www.youtube.com/watch?v=abc123"
        VideoLauncher.launchVideo(host, null, null, youtube, "test")
        val browser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(youtube, browser.dataString)

        val image = ImagePopupActivity.createIntent(host, "https://media.example/images/galaxy.jpg", "https://news.example/science/galaxy",
                Rect(0, 0, 100, 100), 0)
        assertFalse(Robolectric.buildActivity(ImagePopupActivity::class.java, image).setup().get().isFinishing)

        // a photo of the feed opens zoomable in the reader, and its menu saves it to the device
        val food = fetched("flipboard/topic%2Ffood")
        val photo = FeedItem().apply { id = "photo-1"; type = "image"; title = "The galaxy"; this.image = Image(largeURL = "${server.url()}/uploads/coral.png") }
        val clip = FeedItem().apply { id = "video-1"; type = "video"; title = "The galaxy in motion"; sourceURL = "https://media.example/clips/galaxy.mp4" }
        food.addItems(listOf(photo, clip))
        val reader = Robolectric.buildActivity(DetailActivity::class.java,
                ActivityNavigator.buildDetailIntent(host, "photo-1", food.remoteId, false, "test")).setup().get()
        val zoomable = views(reader).filterIsInstance<ImageViewTouch>().single()
        waitUntil("the photo in the zoomable view") { idleFor(100); zoomable.drawable != null }
        // the device's pictures: the next picture added is media/1, written here
        val saved = ByteArrayOutputStream()
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        FeedItemMenus.showOverflowMenu(reader, zoomable, photo, food)
        tap(app.getString(R.string.save_image_to_device))
        assertEquals(listOf(app.getString(R.string.save_image_loading)), texts(AppProcess.laidOut(ShadowToast.getLatestToast().view)))
        waitUntil("the photo saved") { idleFor(100); texts(AppProcess.laidOut(ShadowToast.getLatestToast().view)) != listOf(app.getString(R.string.save_image_loading)) }
        assertEquals(listOf(app.getString(R.string.save_image_success)), texts(AppProcess.laidOut(ShadowToast.getLatestToast().view)))
        assertTrue(saved.size() > 0)

        // a video item's page shows its title (and does not crash)
        val videoPage = Robolectric.buildActivity(DetailActivity::class.java,
                ActivityNavigator.buildDetailIntent(host, "video-1", food.remoteId, false, "test")).setup().get()
        assertTrue(AppProcess.shownTexts(videoPage.window.decorView).contains("The galaxy in motion"))
        // a finger's tap on its play button plays the H.264 video in the in-app player
        AppProcess.tap(videoPage, views(videoPage).single { it.id == R.id.video_play_button && it.isShown })
        val video = shadowOf(videoPage).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video?.component?.className)
        val player = Robolectric.buildActivity(VideoActivity::class.java, video).setup().get()
        val videoView = shadowOf(views(player).filterIsInstance<VideoView>().single())
        assertEquals("https://media.example/clips/galaxy.mp4", videoView.videoURIString)
        assertEquals(ShadowVideoView.START, videoView.currentVideoState)

        val terms = "https://flipboard.example/terms"
        ActivityNavigator.openUrlScreen(host, "Terms", terms, "test")
        val page = shadowOf(host).nextStartedActivity
        assertEquals(GenericFragmentActivity::class.java.name, page.component!!.className)
        val screen = Robolectric.buildActivity(GenericFragmentActivity::class.java, page).setup().get()
        val webView = views(screen).filterIsInstance<WebView>().first()
        assertEquals(terms, shadowOf(webView).lastLoadedUrl)
    }

    /** As on a device, a video view plays once its video is prepared (Robolectric's plays at start, of no duration). */
    @Implements(VideoView::class)
    class PreparingVideoView : ShadowVideoView() {
        @Implementation
        override fun isPlaying() = super.isPlaying() && duration > 0
    }

    /** Runs the main looper [ms] on (Picasso hands its decoded images over after a delay). */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun views(screen: Activity) = generateSequence(listOf(screen.window.decorView)) { level ->
        level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() }
    }.flatten()
}
