package flipboard.gui.section

import app.rx.ValueHolder
import flipboard.model.Metric

/**
 * Maps a metric from the section to a label for that metric.
 */
class MetricLabelMapper(private val owner: SectionAdHelper): io.reactivex.functions.Function<ValueHolder<Metric>, String> {
    override fun apply(optionalMetric: ValueHolder<Metric>): String {
        val label = optionalMetric.value?. let { metric ->
            SectionCoverHelper.getFollowerText(owner.context, metric)
        }
        return label ?: ""
    }
}
