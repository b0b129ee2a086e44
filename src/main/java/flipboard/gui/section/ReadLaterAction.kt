/*
 * Click callback for an action-list entry that adds the captured feed item to read later for its
 * section. It then submits an item read_later usage event carrying the section, the item and the
 * item's service.
 */
package flipboard.gui.section

import android.view.View
import app.usage.UsageEvents
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionListItemHolder
import flipboard.util.SocialActions

internal class ReadLaterAction(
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
        SocialActions.addToReadLater(activity, item, section)
        // The usage event is built after the add call, and no result from that call is checked.
        UsageEvents.createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.read_later, section, item, item.service).submit()
    }

    /**
     * This is the function-type entry point, and it forwards to handleResult.
     */
    override fun invoke(p1: ActionListItemHolder) = handleResult(p1)
}
