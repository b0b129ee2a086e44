/*
 * Shows a horizontal row of tappable metric items, one per metric type, each with a name and a
 * value. Items are created by addMetrics or addMetric, kept by type, refreshed through
 * updateMetric or updateMetricValue, and dropped with removeMetric. A tap reports its type through
 * onMetricClickListener. Selection is set from outside through selectedMetric, which only accepts
 * values passed by the predicate that addMetrics installs, and each item recolors both texts when
 * its selected state changes.
 */
package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.commentary.CommentaryActions
import app.commentary.displayNameWithFallback
import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import flipboard.model.Metric

/**
 * A LinearLayout that holds MetricItemView, that allow user selection
 * and interaction to show different metric values.
 */
class MetricBar : LinearLayout {
    /**
     * Keyed by metric type; LinkedHashMap keeps insertion order, which matches the order the items
     * were added as child views.
     */
    private val metricViews = LinkedHashMap<String, MetricItemView>()

    var onMetricClickListener: ((String) -> Unit)? = null

    // Only accepted when the current filter allows the metric; updates every item's selected state.
    var selectedMetric: String? = null
        set(value) {
            if (selectableMetric(value)) {
                field = value
                metricViews.forEach { (type, metricItemView) ->
                    metricItemView.isSelected = value == type
                }
            }
        }
    var selectedTextColor: Int = 0
    var unselectedTextColor: Int = 0

    /**
     * The default rejects every value, so selectedMetric stays null until addMetrics supplies a
     * real predicate.
     */
    var selectableMetric: (String?) -> Boolean = { false }

    internal inner class MetricItemView(context: Context) : LinearLayout(context) {

        /** The bar this item is in. */
        val metricBar: MetricBar
            get() = this@MetricBar

        private val nameTextView: TextView by bindView(ViewIds.metric_name)

        private val valueTextView: TextView by bindView(ViewIds.metric_value)

        init {
            LayoutInflater.from(context).inflate(LayoutResources.profile_metric_bar_item, this)
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(DrawableIds.rich_item_grey_selector)
        }

        fun bindType(type: String) {
            setOnClickListener { onMetricClickListener?.invoke(type) }
            // This covers a selection made before the item existed, because the selectedMetric
            // setter only walks items that are already in the map.
            isSelected = type == selectedMetric
        }

        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            val colorRes = if (selected) selectedTextColor else unselectedTextColor
            nameTextView.setTextColor(colorRes)
            valueTextView.setTextColor(colorRes)
        }

        fun setNameAndValue(name: String?, value: String?) {
            nameTextView.text = name
            valueTextView.text = value
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initColors()
        orientation = LinearLayout.HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initColors()
        orientation = LinearLayout.HORIZONTAL
    }

    constructor(context: Context) : super(context) {
        initColors()
        orientation = LinearLayout.HORIZONTAL
    }

    private fun initColors() {
        selectedTextColor = context.getColorCompat(ColorResources.black)
        unselectedTextColor = context.getColorCompat(ColorResources.gray_light)
    }

    fun addMetrics(metrics: List<Metric>, isSelectableMetric: (String?) -> Boolean) {
        selectableMetric = isSelectableMetric
        metrics.forEach { metric ->
            addMetric(metric)
        }
    }

    fun addMetric(metric: Metric) {
        // A metric without a type is skipped. A type that is already present keeps its existing
        // item unchanged, so a later value for it needs updateMetric instead.
        val type = metric.type ?: return
        if (!metricViews.containsKey(type)) {
            val metricItemView = MetricItemView(context)
            metricItemView.bindType(type)
            metricItemView.setNameAndValue(metric.displayNameWithFallback(), metric.value)
            addView(metricItemView)
            metricViews[type] = metricItemView
        }
    }

    /**
     * Returns null when the metric has no type or no item exists for it, and returns Unit once the
     * item is refreshed, so callers can tell whether anything happened.
     */
    fun updateMetric(metric: Metric): Unit? {
        val type = metric.type ?: return null
        val metricItemView = metricViews[type] ?: return null
        metricItemView.setNameAndValue(metric.displayNameWithFallback(), metric.value)
        return Unit
    }

    /**
     * Removes both the child view and the map entry, so a later addMetric call for this type
     * builds a fresh item.
     */
    fun removeMetric(metricType: String) {
        if (metricViews.containsKey(metricType)) {
            removeView(metricViews[metricType])
            metricViews.remove(metricType)
        }
    }

    /**
     * Unlike updateMetric, the label comes from CommentaryActions.getMetricLabel with the type and
     * count, and the value text is the count in decimal. For example, 5 shows as "5". Returns null
     * for an unknown type.
     */
    fun updateMetricValue(metricType: String, value: Int): Unit? {
        val metricItemView = metricViews[metricType]
        return if (metricItemView != null) {
            metricItemView.setNameAndValue(CommentaryActions.getMetricLabel(metricType, value), value.toString())
        } else {
            null
        }
    }
}
