package flipboard.util

import android.content.Context
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.section.SectionItemNavigator
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.service.Section

object ActivityUtil {
    /** Opens a story found by search ([post] of [section]) in the item screen. */
    @JvmStatic
    fun openPostItem(context: Context, section: Section, post: PostItem<FeedItem>) {
        val activity = DisplayUtils.findActivity(context) as? FlipboardActivity ?: return
        SectionItemNavigator.openItem(post, section, 0, activity, false, null, "search")
    }
}
