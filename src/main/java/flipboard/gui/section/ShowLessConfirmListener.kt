package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionMenu
import kotlin.jvm.internal.Ref

/**
 * Confirms the "show less" menu of an item outside the topic locales: mutes the item's domain if the user chose to.
 */
internal class ShowLessConfirmListener(
        private val menu: ActionMenu,
        private val hideStory: Ref.BooleanRef,
        private val reasonText: CharSequence?,
        private val activity: FlipboardActivity,
        private val feedItem: FeedItem,
        private val section: Section,
        private val nav: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        MuteDomainClickListener(menu, hideStory, reasonText ?: "", activity, feedItem, section, nav).onClick(view)
    }
}
