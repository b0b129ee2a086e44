/*
 * Dialog click handler for the settings screen: empties the image disk cache, then writes the
 * cache's new sizes into the summary of the content-cache status preference.
 */
package flipboard.activities

import android.content.DialogInterface
import app.R
import app.util.Formatter2
import flipboard.util.ImageManager

/** Empties the downloaded-content cache and shows the new cache size. */
internal class ContentCacheClearListener(private val owner: SettingsSectionFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ImageManager.clearDiskCache()
        // When no sizes come back, the old summary stays as it was.
        val sizes = ImageManager.diskCacheSizes ?: return
        owner.findPreference("pref_content_cache_status").summary =
                Formatter2.format(owner.getString(R.string.settings_content_cache_header_format), sizes.first, sizes.second)
    }
}
