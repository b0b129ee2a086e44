/*
 * Callback that passes the tapped metric type from the metric bar straight to the holder's action
 * handler.
 */
package app.feed

internal class MetricClickHandler(val owner: ProfileHeaderHolder) : (String) -> Unit {
    override fun invoke(metricType: String) = owner.actionHandler.onMetricClick(metricType)
}
