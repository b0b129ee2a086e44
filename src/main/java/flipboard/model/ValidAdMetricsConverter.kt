/*
 * Maps AdMetricValues to ValidAdMetrics, carrying over only the tap-to-expand value.
 */
package flipboard.model

fun AdMetricValues.toValidAdMetrics() = ValidAdMetrics(
        tapToExpand = tap_to_expand
)
