/*
 * Extends Metric with a name that never returns null displayName.
 */
package app.commentary

import flipboard.model.Metric

fun Metric.displayNameWithFallback(): String {
  // A null displayName falls back to CommentaryActions.getMetricLabel(type, raw).
  return displayName ?: CommentaryActions.getMetricLabel(type, raw)
}
