package app.commentary

import app.resources.StringIds
import app.util.isNotEmptyCollection
import flipboard.model.Commentary
import flipboard.model.CommentaryResult.Item
import flipboard.model.utils.ConversionHelper
import flipboard.service.Account
import flipboard.service.FlipboardManager

/**
 * Utility class for changing commentary-related items.
 */
object CommentaryActions {

  /** Set the liked state for the current user and the given item.
   *
   * @return true if the liked state was changed.
   */
  fun setLiked(commentaryItem: Item, like: Boolean, account: Account): Boolean {
    if (like != isLikedBy(commentaryItem, account)) {
      if (!like) { // unset liked
        val commentaryIterator = commentaryItem.commentary.iterator()
        while (commentaryIterator.hasNext()) {
          val commentary: Commentary = commentaryIterator.next()
          if (commentary.type == "like" && account.matchesServiceAndUserId(commentary.service, commentary.userid)) {
            commentaryIterator.remove()
            commentaryItem.likeCount--
            commentaryItem.global?.let { it.likeCount-- }

            return true
          }
        }

        return true
      } else { // set liked
        val commentary = ConversionHelper.accountToCommentary("like", null, account)

        commentaryItem.commentary.add(0, commentary)
        commentaryItem.likeCount++
        commentaryItem.global?.let { it.likeCount++ }

        return true
      }
    } else {
      return false
    }
  }

  /** Set the shared state for the current user and the given item. */
  fun setShared(commentaryItem: Item, share: Boolean, account: Account) {
    if (share != isSharedBy(commentaryItem, account)) {
      if (!share) { // unset shared
        val commentaryIterator = commentaryItem.commentary.iterator()

        while (commentaryIterator.hasNext()) {
          val commentary: Commentary = commentaryIterator.next()
          if (commentary.type == "share" && account.matchesServiceAndUserId(commentary.service, commentary.userid)) {
            commentaryIterator.remove()
            commentaryItem.shareCount--
            return
          }
        }
      } else { // set shared
        val commentary = ConversionHelper.accountToCommentary("share", null, account)

        commentaryItem.commentary.add(0, commentary)
        commentaryItem.shareCount++
      }
    }
  }

  /** Returns true if the given item has been shared by the given account. */
  private fun isSharedBy(item: Item, account: Account?): Boolean {
    if (account != null) {
      val filteredCommentary = item.commentary.filter { it.type == "share" && account.matchesServiceAndUserId(it.service, it.userid) }
      return filteredCommentary.isNotEmptyCollection()

    }
    return false
  }

  /** Returns true if the given item has been liked by the given account. */
  fun isLikedBy(commentaryItem: Item, account: Account?): Boolean {
    if (account != null) {
      val filtered = commentaryItem.commentary.filter { it.type == "like" && account.matchesServiceAndUserId(it.service, it.userid) }
      return filtered.isNotEmptyCollection()
    }
    return false
  }

  /** Returns the singular or plural label for a profile metric type, or an empty string for other types. */
  @JvmStatic
  fun getMetricLabel(type: String?, count: Int): String {
    val singular = count == 1
    val displayNameResId = when (type) {
      "magazineCount" -> if (singular) StringIds.profile_metric_magazines_singular else StringIds.profile_metric_magazines_plural
      "articles" -> if (singular) StringIds.profile_metric_article_singular else StringIds.profile_metric_articles_plural
      "favorite" -> if (singular) StringIds.profile_metric_likes_singular else StringIds.profile_metric_likes_plural
      "groupCount" -> if (singular) StringIds.profile_metric_groups_singular else StringIds.profile_metric_groups_plural
      else -> 0
    }
    return if (displayNameResId == 0) "" else FlipboardManager.instance.appContext.getString(displayNameResId)
  }
}
