/*
 * Turns an optional metric into the attribution line under a section cover by joining the follower
 * text derived from the metric with the link's description, or returning whichever of the two is
 * present.
 */
package flipboard.gui.section

import app.rx.ValueHolder
import flipboard.model.FeedSectionLink
import flipboard.model.Metric
import app.resources.R

class AttributionTextMapper(private val owner: SectionAdHelper, private val link: FeedSectionLink?): io.reactivex.functions.Function<ValueHolder<Metric>, String> {
    override fun apply(optionalMetric: ValueHolder<Metric>): String {

        val followerText = optionalMetric.value?. let { metric ->
            SectionCoverHelper.getFollowerText(owner.context, metric)
        }
        val description = link?.description ?: ""

        // With no metric the description is returned as is, even when it is empty; with a metric
        // and a blank description, only the follower text is returned.
        return when {
            followerText == null -> description
            description.isNotBlank() ->
                followerText +
                owner.context.getString(R.string.attribution_inline_activity_separator) +
                description
            else -> followerText
        }
    }
}
