/*
 * Receives the server's answer to a save-to-destination request. Both outcomes post a follow-up
 * object through the manager and pass this callback into it, so the follow-up sees the item,
 * service, activity, section id and destination.
 */
package flipboard.util

import flipboard.activities.FlipboardActivity
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager

class SaveItemCallback internal constructor(internal val item: FeedItem,
                                            internal val service: ConfigService,
                                            internal val activity: FlipboardActivity,
                                            internal val sectionId: String,
                                            internal val destination: String) : FlapClient.ResultCallback<Map<String, Any>> {

    override fun onFailure(msg: String) {
        // The warning records the destination, the item's source URL and the server message before
        // the error runnable is posted.
        SocialActions.log.warn("failed to save item to %s [%s]: %s", destination, item.sourceURL, msg)
        FlipboardManager.instance.post(ReadLaterErrorRunnable(this))
    }

    override fun onSuccess(obj: Map<String, Any>) {
        // The response map is not read; only the fact of success is passed on.
        FlipboardManager.instance.post(ReadLaterTask(this))
    }
}
