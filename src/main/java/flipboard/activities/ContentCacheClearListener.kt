package flipboard.activities

import android.content.DialogInterface
import flipboard.util.ImageManager

/** Empties the downloaded-content cache and shows the new cache size. */
internal class ContentCacheClearListener(private val owner: SettingsSectionFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ImageManager.clearDiskCache()
        owner.refreshPreference("pref_content_cache_status")
    }
}
