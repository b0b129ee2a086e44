package flipboard.gui.section.item

import android.view.View
import flipboard.model.FeedItem
import flipboard.service.Section

/**
 * Opens the item's video when its video indicator is tapped.
 *
 * @param view the item view that shows the indicator
 * @param inlineH264VideoItem the item's inline H.264 video, used for video ads
 * @param inlineH264OrYoutubeVideoItem the video item launched for regular items
 */
internal class VideoIndicatorClickListener(
        val view: View,
        val item: FeedItem,
        val section: Section,
        val inlineH264VideoItem: FeedItem?,
        val inlineH264OrYoutubeVideoItem: FeedItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        VideoIndicatorTapAction(this).invoke()
    }
}
