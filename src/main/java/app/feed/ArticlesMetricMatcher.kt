/*
 * Predicate that is true only for the metric type "articles"; null or any other type gives false.
 */
package app.feed

internal object ArticlesMetricMatcher : (String?) -> Boolean {
    override fun invoke(metricType: String?): Boolean = "articles" == metricType
}
