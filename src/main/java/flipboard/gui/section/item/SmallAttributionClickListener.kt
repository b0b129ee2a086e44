package flipboard.gui.section.item

import android.view.View
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.SocialActions
import flipboard.util.activity

/**
 * Opens the share options of the post when its small attribution is tapped (as LayoutButtonClickListener does on the cover).
 */
internal class SmallAttributionClickListener(
        private val view: PostItemView,
        private val item: FeedItem,
        private val section: Section
) : View.OnClickListener {
    override fun onClick(v: View?) {
        SocialActions.share(
                item,
                section,
                view.activity,
                "layout_button",
                false)
    }
}
