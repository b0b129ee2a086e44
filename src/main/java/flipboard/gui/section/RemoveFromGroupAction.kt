/*
 * Menu row action that resolves the item's magazine target, asks the service to remove it from the
 * magazine the section shows, and reports a failure as a toast on the main thread.
 */
package flipboard.gui.section

import android.view.View
import app.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.StatusToast
import flipboard.model.FeedItem
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ActionListItemHolder
import flipboard.util.FlipUtils

/**
 * The "remove" (or "remove from group") row of an item's overflow menu: removes the item from the magazine or group
 * that [section] shows.
 */
internal class RemoveFromGroupAction(
        private val activity: FlipboardActivity,
        private val item: FeedItem,
        private val section: Section,
        private val navFrom: String,
        private val isFlippable: Boolean,
        private val isLand: Boolean,
        private val swipeIndicator: View?,
        private val secondaryView: View?,
        private val pageIndex: Int,
        private val isBetaEditorial: Boolean,
        private val anchor: View
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        // When no target resolves for this item in this section, the action returns without a
        // request or any message.
        val target = FlipUtils.resolveMagazineTarget(section, item) ?: return
        val manager = FlipboardManager.instance
        manager.serviceApi.removeItemFromMagazine(manager.currentUser, section.remoteId, target,
                object : FlapClient.ResultCallback<Map<String, Any>> {
                    // Success needs no follow-up here.
                    override fun onSuccess(result: Map<String, Any>) {}
                    override fun onFailure(error: String) {
                        // The failure callback may run off the main thread, so the toast is posted
                        // to it.
                        manager.runOnMainThread { StatusToast.showMessage(activity, activity.getString(R.string.please_try_again_later)) }
                    }
                })
    }
}
