/*
 * Takes a share from another app and turns it into a FeedItem for a ShareSheet. onCreate reads
 * EXTRA_TEXT and EXTRA_STREAM. A stream URI becomes a local path, or a cache copy when no path is
 * found; a path that is an http(s) link or a plain-text file becomes text, and any other path
 * stays an image. A URL found in the text wins over the image, and with neither the screen shows
 * an error and finishes. After an optional login, prepareShare builds the item and shareFeedItem
 * opens the sheet inside the bottom sheet.
 */
package flipboard.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.resources.StringIds
import app.usage.UsageEvents
import core.util.AndroidUtil
import app.util.WebUtils
import flipboard.gui.ShareSheet
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.AccountHelper
import flipboard.util.UriUtil
import okio.buffer
import okio.sink
import okio.source
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException

class ShareActivity :
        FlipboardActivity() {

    override fun getScreenName(): String? = "share"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isFinishing) return

        val intent = intent
        // Without extras there is nothing to share, so setup stops here.
        val extras = intent.extras ?: return
        setUsesBottomSheet(true)
        // The content is an empty View, since the share UI lives in the bottom sheet; a background
        // of 0 makes that sheet transparent.
        setContentView(View(this))
        bottomSheet.setBackgroundColor(0)
        bottomSheet.setDefaultViewTransformer(null)
        val section: Section? =
                if (extras.containsKey("extra_section_id")) flipboardManager.currentUser.findSectionById(extras.getString("extra_section_id")) else null
        val navFrom = extras.getString("flipboard.extra.navigating.from", "other_app")

        var text: String? = extras.getString(Intent.EXTRA_TEXT)
        val uri = extras.get(Intent.EXTRA_STREAM) as? Uri
        var imagePath: String? = null

        ACTIVITIES_LOG.info("User wants to share this text: $text")
        ACTIVITIES_LOG.info("and these are the extras %s", extras)

        if (uri != null) {
            ACTIVITIES_LOG.info("User wants to share this URI: %s", uri)
            imagePath = UriUtil.getPath(uri, this)
            if (imagePath == null) {
                // Copy the shared stream into a cache file
                try {
                    // Every share copies into the same "temp_file" in the cache and overwrites the
                    // last one. imagePath is set only after writeAll finishes, so on any exception
                    // it stays null.
                    FileInputStream(contentResolver.openFileDescriptor(uri, "r")?.fileDescriptor).source().buffer().use { source ->
                        val file = File(cacheDir, "temp_file")
                        file.sink().buffer().use { sink ->
                            sink.writeAll(source)
                            imagePath = file.absolutePath
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A path that is really a web link is shared as text, not as an image.
                if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    text = imagePath
                    imagePath = null
                } else {
                    val file = File(imagePath)
                    val mimeType = WebUtils.getMimeType(file)
                    if (mimeType != null && mimeType.equals("text/plain", ignoreCase = true)) {
                        ACTIVITIES_LOG.info("User wants to share a text file, trying to read it: %s", imagePath)
                        // At most 10000 characters are read. A file of 12000 characters fills the
                        // buffer, so text becomes 9999 characters followed by '…'.
                        val buf = CharArray(10000)
                        try {
                            var br: BufferedReader? = null
                            try {
                                br = BufferedReader(FileReader(file))
                                // Mark the text as truncated when the buffer was filled
                                if (br.read(buf, 0, 10000) == buf.size) {
                                    buf[buf.size - 1] = '\u2026'
                                }
                            } finally {
                                br?.close()
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        text = String(buf)
                        imagePath = null
                    } else {
                        ACTIVITIES_LOG.info("User wants to share this image: %s", imagePath)
                    }
                }
            }
        }
        // Only the last URL found in the text is used, for example the second of two links in a
        // shared message.
        val url = text?.let { AndroidUtil.getUrlsFromText(it, 0).lastOrNull() }
        if (url == null) {
            if (imagePath == null) {
                statusToast().show(getString(StringIds.flip_error_generic))
                finish()
                return
            } else {
                val parsedUri: Uri = Uri.parse(imagePath)
                // Only a path with no scheme, such as /storage/pic.jpg, goes on; a parsed URI with
                // a scheme is rejected with the error toast.
                if (!parsedUri.isRelative) {
                    statusToast().show(getString(StringIds.flip_error_generic))
                    finish()
                    return
                }
            }
        }
        // When login is required, the share is prepared in the login result callback instead of at
        // once.
        if (AccountHelper.isLoginRequired()) {
            AccountLoginActivity.startForResult(
                    this,
                    "flip_compose",
                    null,
                    onResult = { prepareShare(section, imagePath, url, navFrom) })
        } else {
            prepareShare(section, imagePath, url, navFrom)
        }
    }

    internal fun prepareShare(section: Section?, imagePath: String?, url: String?, navFrom: String) {
        // A URL takes priority; the image path is used only when there is no URL.
        val item = if (url != null) {
            FeedItem().apply {
                sourceURL = url
            }
        } else {
            FeedItem().apply {
                sourceURL = imagePath
                type = "image"
            }
        }

        shareFeedItem(section, item, navFrom)
    }

    private fun shareFeedItem(section: Section?, item: FeedItem, navFrom: String) {
        // With no source URL there is nothing to share, so only the error toast is shown.
        if (item.sourceURL == null) {
            statusToast().show(getString(StringIds.flip_error_generic))
        } else {
            UsageEvents.createTapFlipEvent(null, navFrom).submit()
            val shareSheet = ShareSheet(this, section, item, null, navFrom, ShareSheetListener(this))
            shareSheet.setCompletionListener(ShareDismissListener(this))
            bottomSheet.addOnSheetStateChangeListener(ShareSheetStateListener(this))

            // Showing the sheet is posted to the bottom sheet's queue, so it runs after the
            // listeners above are attached.
            bottomSheet.post(ShareSheetRunnable(this, shareSheet))
        }
    }
}
