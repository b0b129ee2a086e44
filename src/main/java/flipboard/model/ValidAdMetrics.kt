package flipboard.model

/**
 * Internal representation of a [flipboard.model.AdMetricValues].
 */
class ValidAdMetrics(val tapToExpand: String? = null)
