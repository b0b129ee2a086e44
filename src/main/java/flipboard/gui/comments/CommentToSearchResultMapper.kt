/*
 * Turns a comment into a profile search result for its author, using the reply label as the
 * description.
 */
package flipboard.gui.comments

import android.content.Context
import app.resources.StringIds
import io.reactivex.functions.Function
import flipboard.model.Commentary
import flipboard.model.SearchResultItem

internal class CommentToSearchResultMapper<in T, out R>(private val avatarSize: Int, private val label: String, private val context: Context) : Function<Commentary, SearchResultItem> {

    override fun apply(commentary: Commentary): SearchResultItem = SearchResultItem().apply {
        userid = commentary.userid
        title = commentary.authorDisplayName
        feedType = SearchResultItem.FEED_TYPE_PROFILE
        description = context.resources.getString(StringIds.reply_button)
        // The avatar URL is set only when an author image exists, fitted to a square of avatarSize
        // on each side.
        commentary.authorImage?.let { imageURL = it.getBestFitUrl(avatarSize, avatarSize) }
    }
}
