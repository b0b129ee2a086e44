package flipboard.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.AppProcess
import flipboard.app.R
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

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
