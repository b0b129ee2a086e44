/*
 * Action-list callback that, when invoked, either sends the section and item to Messenger or
 * passes the activity, item, section and message to SocialActions.getDefaultedShareArgs. The
 * choice depends on FacebookMessengerProxy's global launchedFromMessenger flag rather than on any
 * state held here.
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.FacebookMessengerProxy
import flipboard.service.Section
import flipboard.util.ActionListItemHolder
import flipboard.util.SocialActions

// Shares the item through Messenger when launched from it, otherwise through the default share flow.
internal class ShareActionLambda(
        private val activity: FlipboardActivity,
        private val item: FeedItem,
        private val section: Section,
        private val message: String,
        private val primaryFlag: Boolean,
        private val secondaryFlag: Boolean,
        private val anchorView: View?,
        private val itemView: View?,
        private val position: Int,
        private val tertiaryFlag: Boolean,
        private val containerView: View
) : (ActionListItemHolder) -> Unit {
    override fun invoke(holder: ActionListItemHolder) {
        // The flag is read on every invocation, so the branch follows the Messenger launch state
        // at click time, not at construction.
        if (FacebookMessengerProxy.launchedFromMessenger) FacebookMessengerProxy.shareToMessenger(section, item)
        else   SocialActions.getDefaultedShareArgs(activity, item, section, message)
    }
}
