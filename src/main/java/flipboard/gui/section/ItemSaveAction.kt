/*
 * Click callback for an action-list entry that saves the captured feed item to the captured
 * section through ItemActions.saveItem, with the activity as context; the entry holder passed in
 * is not read.
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder
import flipboard.util.ItemActions

internal class ItemSaveAction(
    private val activity: FlipboardActivity,
    private val item: FeedItem,
    private val section: Section,
    private val title: String,
    private val enabledFlag: Boolean,
    private val secondaryFlag: Boolean,
    private val primaryView: View?,
    private val secondaryView: View?,
    private val index: Int,
    private val highlightFlag: Boolean,
    private val anchorView: View,
) : (ActionListItemHolder) -> Unit {
    fun handleResult(it: ActionListItemHolder) {
        ItemActions.saveItem(activity, item, section)
    }

    /**
     * This is the function-type entry point, and it simply forwards to handleResult.
     */
    override fun invoke(p1: ActionListItemHolder) = handleResult(p1)
}
