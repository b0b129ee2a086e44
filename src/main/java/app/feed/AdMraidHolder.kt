/*
 * Shows an MRAID ad's prebuilt view inside a plain FrameLayout row: the factory builds the
 * container, and bind moves the ad's existing view into it, handing MraidAdItemView instances the
 * AdPlacementManager.
 */
package app.feed

import android.view.ViewGroup
import android.widget.FrameLayout
import app.resources.AttrIds
import app.util.getThemeColor
import flipboard.gui.MraidAdItemView
import flipboard.service.AdPlacementManager

class AdMraidHolder(
        private val containerView: ViewGroup,
        private val adManager: AdPlacementManager) : FeedViewHolder(containerView) {

    override fun bind(packageItem: FeedListItem) {
        val adView = (packageItem as AdMraidPackage).adHolder.adView

        (adView as? MraidAdItemView)?.setAdManager(adManager)

        (adView.parent as? ViewGroup)?.removeView(adView)
        // A view may have only one parent, so the ad view was detached from any earlier row above;
        // clearing this container leaves the ad view as its only child.
        containerView.removeAllViews()
        containerView.addView(adView)
    }

    companion object AdMraidHolderFactory {
        fun create(parent: ViewGroup, adManager: AdPlacementManager): AdMraidHolder {
            val parentContext = parent.context
            val container = FrameLayout(parentContext).apply {
                layoutParams = ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(parentContext.getThemeColor(AttrIds.backgroundDefault))
            }
            return AdMraidHolder(container, adManager)
        }
    }
}
