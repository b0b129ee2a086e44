/*
 * Click listener that shares the captured item from its section through SocialActions, tagging the
 * share with "layout_item".
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.SocialActions
import app.R

internal class LayoutItemClickListener(
    private val actionBar: ItemActionBar,
    private val item: FeedItem,
    private val section: Section
) : View.OnClickListener {

    override fun onClick(self: View) {
        // Requires the action bar's context to be a FlipboardActivity; otherwise this cast throws.
        val activity = actionBar.context as FlipboardActivity
        // The final argument is true only while the social text still equals the write-a-caption
        // placeholder.
        SocialActions.share(item, section, activity, "layout_item", actionBar.socialTextView.text == actionBar.context.getString(R.string.write_a_caption_placeholder))
    }

}
