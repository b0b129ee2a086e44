package app.feed

internal class MetricClickHandler(val owner: ProfileHeaderHolder) : kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    override fun invoke(metricType: String) = owner.actionHandler.onMetricClick(metricType)
}
