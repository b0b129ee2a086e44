/*
 * Runs after a like or unlike call, and only on a successful 200 response.
 */
package flipboard.service

import app.usage.UsageEvents
import flipboard.model.FeedItem
import flipboard.model.FlapObjectResult
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer
import java.io.IOException

/**
 * Handles the result of a like/unlike request: reports usage and ad metrics and updates the like count.
 */
internal class LikeResultConsumer(
    private val liked: Boolean,
    private val section: Section,
    private val item: FeedItem,
    private val sourceItem: FeedItem,
    private val navFrom: String,
) : Consumer<FlapObjectResult<Any>> {
    @Throws(IOException::class)
    override fun accept(resp: FlapObjectResult<Any>) {
        // Throwing turns a failed response into a stream error, so none of the usage, ad metric or
        // like count updates below take place.
        if (!resp.success || resp.code != 200) {
            throw IOException(resp.errormessage)
        }

        UsageEvents.createItemEvent(
            UsageEvent.EventCategory.item,
            if (liked) UsageEvent.EventAction.like else UsageEvent.EventAction.unlike,
            section, item, sourceItem.service
        )
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .submit(true)

        // Ad metrics are logged only for a like on an item that carries ad metric values; an
        // unlike logs none.
        val adMetricValues = item.adMetricValues
        if (liked && adMetricValues != null) {
            MetricsTracker.logAdMetric(adMetricValues.like, item.flintAd, true, false)
        }

        // Passing liked moves the current user's like count in the matching direction.
        FlipboardManager.instance.currentUser.adjustLikeCount(liked)
    }
}
