/*
 * Callback for a mark-as-read request. On failure it logs and clears the markingRead flag. On
 * success it also drops the sent items from the unread map, and if any unread items remain it
 * starts another markSectionRead pass.
 */
package flipboard.service

import flipboard.model.FeedItem

class MarkItemsReadCallback(
    private val service: FlipboardManager,
    private val items: ArrayList<FeedItem>,
    private val section: Section
) : FlapClient.ResultCallback<Map<String, Any>> {
    override fun onFailure(msg: String) {
        service.logger.warn("failed to mark %d items as read", items.size)
        service.markingRead.set(false)
    }

    override fun onSuccess(obj: Map<String, Any>) {
        // Items are removed by id, so an id already missing from the map is simply ignored.
        for (item in items) {
            (service.unreadItems as MutableMap<String, FeedItem>).remove(item.id)
        }
        service.markingRead.set(false)
        if (!service.unreadItems.isEmpty()) {
            service.markSectionRead(section, null)
        }
    }
}
