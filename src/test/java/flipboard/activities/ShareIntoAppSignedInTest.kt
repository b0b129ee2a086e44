package flipboard.activities

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.AppProcess
import flipboard.app.R
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/**
 * Job 65, signed in: a text file shared from another app is read for its link, and the flip sheet opens on it,
 * offering the reader's magazines or suggested ones to make; picking one opens the magazine maker with its title.
 */
@RunWith(RobolectricTestRunner::class)
class ShareIntoAppSignedInTest : SignedInReaderTest() {

    private fun list(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { list(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun aSharedTextFileOpensTheFlipSheetOnItsLink() {
        val link = "https://news.example/tech/transistors"
        val note = File(app.cacheDir, "note.txt").apply { writeText("Worth reading: $link") }
        val share = Robolectric.buildActivity(ShareActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(note))).setup().get()
        waitUntil("the flip sheet") { share.bottomSheet.isSheetShowing && share.bottomSheet.sheetView != null }
        val sheet = share.bottomSheet.sheetView!!
        val magazines = list(sheet)!!
        waitUntil("the suggested magazines on screen") { app.getString(R.string.suggested_magazines_to_make) in AppProcess.shownTexts(magazines) }
        val readLater = app.getString(R.string.read_later)
        assertTrue(texts(magazines).toString(), texts(magazines).contains(readLater))

        tap(readLater, magazines)
        val create = shadowOf(share).nextStartedActivityForResult
        assertEquals(CreateCustomMagazineActivity::class.java.name, create.intent.component!!.className)
        assertEquals(7738, create.requestCode)
        assertTrue(create.intent.extras!!.keySet().map { create.intent.extras!!.get(it) }.contains(readLater))
    }
}

/**
 * Job 65, signed in: a photo shared from a gallery, or by an app's FileProvider, is uploaded into the magazine picked,
 * and the share screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class SharePhotoIntoAppTest : SignedInReaderTest() {
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun aSharedPhotoLandsInThePickedMagazine() {
        val title = "Egersund Faience Plates"
        val magazine = Gson().fromJson(asUser("1", "v1/curator/createMagazine", "title=Egersund+Faience+Plates"), JsonObject::class.java)["magazine"].asJsonObject
        val feedId = magazine["remoteid"].asString.removePrefix("auth/") // the server keeps it without "auth/"
        val user = FlipboardManager.instance.currentUser
        user.fetchMagazines()
        waitUntil("the reader's magazines") { user.magazines.isNotEmpty() }
        val photo = File(app.cacheDir, "plate.jpg")
        photo.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) // the user's Allow
        @Suppress("UNCHECKED_CAST")
        val feeds = FlapServer::class.java.getDeclaredField("feeds").apply { isAccessible = true }.get(server) as Map<String, List<JsonObject>>
        // a gallery shares the file; an app's FileProvider shares a content URI with no file path behind it
        for ((n, stream) in listOf(Uri.fromFile(photo), FileProvider.getUriForFile(app, "flipboard.app.fileprovider", photo)).withIndex()) {
            val share = Robolectric.buildActivity(ShareActivity::class.java, Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, stream)).setup().get()
            waitUntil("the flip sheet") { share.bottomSheet.sheetView?.let { title in AppProcess.shownTexts(it) } == true }

            tap(title, share.bottomSheet.sheetView!!)
            waitUntil("the photo of $stream in the magazine on the server") { feeds[feedId]?.size == n + 1 }
            val flipped = URL(feeds[feedId]!!.first()["sourceURL"].asString).readBytes()
            assertTrue(flipped.contentEquals(photo.readBytes()))
            waitUntil("the share screen closed") { share.isFinishing }
        }
    }
}
