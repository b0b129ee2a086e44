package flipboard.gui.actionbar

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import flipboard.gui.item.WebDetailView
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.SocialActions
import flipboard.util.activity

internal class WebDetailMenuListener(
        private val toolbar: FLToolbar,
        private val webDetailView: WebDetailView,
        private val section: Section?,
        private val navFrom: String
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        if (menuItem!!.itemId == FLToolbar.getShareSocialMenuId()) {
            val activity = toolbar.activity
            val currentUrl = webDetailView.currentUrl
            SocialActions.shareUrl(activity, currentUrl, section)
            return true
        } else if (menuItem.itemId == FLToolbar.getShareSystemMenuId()) {
            val feedItem = FeedItem()
            feedItem.sourceURL = webDetailView.currentUrl
            SocialActions.share(toolbar.activity, feedItem, null, navFrom)
            return true
        }
        return false
    }
}
