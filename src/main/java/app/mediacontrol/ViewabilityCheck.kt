/*
 * Decides whether a view's visible size reaches a target fraction of its full size in both
 * dimensions, within a scaled tolerance.
 */
package app.mediacontrol

object ViewabilityCheck {
  @JvmStatic
  fun isVisibleEnough(
    width: Int,
    height: Int,
    visibleWidth: Int,
    visibleHeight: Int,
    availableAreaRatio: Float,
    availableAreaTolerance: Int
  ): Boolean {
    val targetWidth = width * availableAreaRatio
    val targetHeight = height * availableAreaRatio
    val tolerance = availableAreaTolerance * availableAreaRatio * 2
    // For example, 400x300 with ratio 0.5 and tolerance 10 gives targets of 200x150 and a slack of
    // 10, so a visible area of 192x145 passes.
    return targetWidth - visibleWidth <= tolerance && targetHeight - visibleHeight <= tolerance
  }
}
