/*
 * Logs a read_later usage event for the callback's item, then shows a toast confirming the save.
 * The event carries the item's id, section, source URL, partner id and type, plus the service id,
 * and is submitted before the toast is shown.
 */
package flipboard.util

import app.resources.StringIds
import app.util.Formatter2
import flipboard.toolbox.usage.UsageEvent

internal class ReadLaterTask(private val feedHolder: SaveItemCallback) : Runnable {
    override fun run() {
        UsageEvent.create(UsageEvent.EventAction.read_later, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.item_id, feedHolder.item.id)
                .set(UsageEvent.CommonEventData.section_id, feedHolder.item.sectionID)
                .set(UsageEvent.CommonEventData.url, feedHolder.item.sourceURL)
                .set(UsageEvent.CommonEventData.item_partner_id, feedHolder.item.partnerID)
                .set(UsageEvent.CommonEventData.item_type, feedHolder.item.type)
                .set(UsageEvent.CommonEventData.type, feedHolder.service.id)
                .submit()

        // Fills the resource format with the callback's sectionId, not the item's sectionID that
        // the event records.
        val savedMessage = Formatter2.format(feedHolder.activity.getString(StringIds.saved_to_read_later_service_format), feedHolder.sectionId)
        feedHolder.activity.toastHelper.show(savedMessage)
    }
}
