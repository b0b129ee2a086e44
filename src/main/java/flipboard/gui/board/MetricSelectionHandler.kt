package flipboard.gui.board

/** Which profile metrics can be selected: the ones that stand for a tab (magazines, groups). */
internal class MetricSelectionHandler private constructor() : (String?) -> Boolean {
    override fun invoke(metricType: String?): Boolean = BoardCountType.values().any { it.metricType == metricType }

    companion object {
        @JvmField
        val instance = MetricSelectionHandler()
    }
}
