package flipboard.gui.comments

import android.content.Context
import app.resources.R
import io.reactivex.Observable
import flipboard.gui.FLMentionEditText
import flipboard.model.Commentary
import flipboard.model.FeedItem
import flipboard.model.SearchResultItem

class CommentComposer(val mentionEditText: FLMentionEditText) {
    var targetItem: FeedItem? = null
        set(item) {
            field = item
            targetComment = null
            replyMode = CommentReplyMode.REPLY_TO_THREAD
        }

    var targetComment: Commentary? = null
        private set
    var replyMode = CommentReplyMode.REPLY_TO_THREAD
        private set

    /**
     * Provides mention candidates taken from the comments on the current target item.
     *
     * @param searchTerm  search term, its first character is dropped before matching
     * @return  the matching search result items, or an empty observable when there are no comments
     */
    fun searchMentionCandidates(context: Context, searchTerm: String): Observable<SearchResultItem> {
        targetItem?.commentary?.commentary?.let { comments ->
            // Given that we have comment candidates, query them by the search term
            return Observable.fromIterable(comments)
                    // Keep the comments whose author matches the term
                    .filter(CommentAuthorFilter(searchTerm.substring(1, searchTerm.length)))
                    // And map them to Search Result Items
                    .map(CommentToSearchResultMapper<Any, Any>(
                            context.resources.getDimensionPixelSize(R.dimen.author_icon_size),
                            searchTerm,
                            context))
        }

        return Observable.empty()
    }

    fun setReplyTarget(feedItem: FeedItem, comment: Commentary) {
        this.targetItem = feedItem
        this.targetComment = comment
        replyMode = CommentReplyMode.REPLY_TO_COMMENT
    }
}
