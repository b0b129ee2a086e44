package flipboard.util

import android.content.Intent
import android.graphics.Rect
import android.webkit.WebView
import flipboard.activities.GenericFragmentActivity
import flipboard.activities.ImagePopupActivity
import flipboard.activities.SectionActivity
import flipboard.activities.VideoActivity
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 42, 44 and 45: a YouTube link without the YouTube app opens in the browser, an H.264 video in the in-app
 * player; an article's image opens full screen; a URL screen (terms, privacy, help) loads its page in a web view.
 */
@RunWith(RobolectricTestRunner::class)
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

        VideoLauncher.launchVideo(host, "flipboard/topic%2Fscience", "item-4", "https://media.example/clips/galaxy.mp4", "test")
        val video = shadowOf(host).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertFalse(Robolectric.buildActivity(VideoActivity::class.java, video).setup().get().isFinishing)

        val image = ImagePopupActivity.createIntent(host, "https://media.example/images/galaxy.jpg", "https://news.example/science/galaxy",
                Rect(0, 0, 100, 100), 0)
        assertFalse(Robolectric.buildActivity(ImagePopupActivity::class.java, image).setup().get().isFinishing)

        val terms = "https://flipboard.example/terms"
        ActivityNavigator.openUrlScreen(host, "Terms", terms, "test")
        val page = shadowOf(host).nextStartedActivity
        assertEquals(GenericFragmentActivity::class.java.name, page.component!!.className)
        val screen = Robolectric.buildActivity(GenericFragmentActivity::class.java, page).setup().get()
        val webView = generateSequence(listOf(screen.window.decorView)) { level ->
            level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<WebView>().first()
        assertEquals(terms, shadowOf(webView).lastLoadedUrl)
    }
}
