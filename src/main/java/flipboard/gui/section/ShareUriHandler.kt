/*
 * Ignores the routed context and URI, and opens the captured item with its section, index, flag,
 * view and text through SectionItemNavigator, whatever URI is passed in.
 */
package flipboard.gui.section

import android.content.Context
import android.net.Uri
import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.service.Section
import flipboard.util.UriRouter

internal class ShareUriHandler(private val item: PostItem<FeedItem>, private val section: Section, private val index: Int,
                              private val activity: FlipboardActivity, private val flag: Boolean, private val view: View,
                              private val text: String) : UriRouter.Callback {

    override fun onUri(context: Context?, uri: Uri?) {
        SectionItemNavigator.openItem(item, section, index, activity, flag, view, text)

    }
}
