/*
 * Runs when the video indicator is tapped, reading the item, section, view and video items from
 * its parent listener. An item with a flint ad opens its inline H.264 URL directly and is flagged
 * as portrait when the available image's aspect ratio is below 1. Every other item launches the
 * feed video player with the indicator video item and a fixed source tag.
 */
package flipboard.gui.section.item

import flipboard.util.VideoLauncher
import flipboard.util.activity

internal class VideoIndicatorTapAction(private val parent:VideoIndicatorClickListener):()->Unit{
    override fun invoke() {
        if (parent.item.flintAd != null) {
            val image = parent.item.availableImage
            VideoLauncher.openVideo(
                    parent.view.activity,
                    parent.inlineH264VideoItem?.h264URL,
                    parent.item.metricValues,
                    image != null && image.aspectRatio() < 1f,
                    parent.section)
        } else {
            VideoLauncher.launchFeedVideo(
                    parent.view.activity,
                    parent.section.remoteId,
                    parent.item.idString,
                    parent.inlineH264OrYoutubeVideoItem,
                    parent.item.articleUrl,
                    "layout_video_indicator",
                    false
            )
        }
    }
}
