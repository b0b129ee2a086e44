/*
 * Declares what a board's content must expose: first-page state, a saved-state bundle, feed items
 * and groups, plus refresh and teardown hooks.
 */
package flipboard.gui.board

import android.os.Bundle
import flipboard.gui.section.Group
import flipboard.model.FeedItem

/**
 * Content shown on a board.
 */
interface BoardContent {
    fun setProgressVisible(visibility: Boolean, animated: Boolean)

    val isAtFirstPage: Boolean

    val state: Bundle

    val items: List<FeedItem>

    val groups: List<Group>

    fun refresh()

    fun onDestroy()
}
