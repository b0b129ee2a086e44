/*
 * TapViewOnWebHandler logs a "view on web" tap: it records a social item action and submits a
 * tap_view_on_web usage event tagged with navFrom. It implements the function type, so it can be
 * passed wherever an (ActionListItemHolder) -> Unit callback is expected. invoke simply delegates
 * to onTap.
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

internal class TapViewOnWebHandler(
        val activity: FlipboardActivity,
        val item: FeedItem,
        val section: Section,
        val navFrom: String,
        val firstFlag: Boolean,
        val secondFlag: Boolean,
        val firstView: View?,
        val secondView: View?,
        val position: Int,
        val thirdFlag: Boolean,
        val thirdView: View) : (ActionListItemHolder) -> Unit {

    /**
     * Records the action first, then builds an item event with the section, the item and the
     * item's service, adds nav_from and submits it.
     */
    fun onTap(holder: ActionListItemHolder) {
        SocialActions.recordItemAction(activity, item)
        UsageEvents.createItemEvent(
                UsageEvent.EventCategory.item,
                UsageEvent.EventAction.tap_view_on_web,
                section,
                item,
                item.service)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit()
    }

    override fun invoke(holder: ActionListItemHolder) {
        onTap(holder)
    }

}
