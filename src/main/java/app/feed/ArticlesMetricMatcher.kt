package app.feed

internal object ArticlesMetricMatcher : kotlin.jvm.functions.Function1<String, Boolean> {
    override fun invoke(metricType: String): Boolean = "articles" == metricType
}
