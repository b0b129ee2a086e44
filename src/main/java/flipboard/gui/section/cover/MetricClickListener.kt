package flipboard.gui.section.cover

/**
 * The metrics on a section cover only show counts: none of them can be selected.
 */
internal object MetricClickListener : (String?) -> Boolean {
    override fun invoke(metricType: String?): Boolean = false
}
