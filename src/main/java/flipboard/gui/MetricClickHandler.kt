/*
 * Metric click listener: it selects the metric on its bar only when the bar allows it. Then,
 * selectable or not, it passes the metric to the bar's listener if one is set.
 */
package flipboard.gui

import android.view.View

private class MetricClickHandler(
    private val owner: MetricBar.MetricItemView,
    private val metric: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        val parent = owner.metricBar
        if (parent.selectableMetric(metric)) {
            parent.selectedMetric = metric
            owner.isSelected = true
        }
        parent.onMetricClickListener?.invoke(metric)
    }
}
