/*
 * Drives a shrink-and-fade effect on a target view as a bottom sheet moves, and supplies the dim
 * amount for the area behind the sheet.
 */
package flipboard.util

import android.animation.ArgbEvaluator
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.ViewTransformer

class BottomSheetTransform internal constructor(
        private val targetView: View,
        private val translateX: Float,
        private val translateY: Float,
        private val minScale: Float,
        private val fadeViews: List<View>,
        private val backgroundDrawable: ColorDrawable,
        private val colorEvaluator: ArgbEvaluator,
        private val startColor: Int,
        private val endColor: Int
) : ViewTransformer {
    /**
     * Dimming starts only once the offset passes sheetMargin. Progress is the offset beyond the
     * margin divided by the parent height above the margin, scaled to 0.7 alpha at progress 1.
     * Example: with parent 1000, margin 200 and offset 600, progress is 400/800 = 0.5, which gives
     * alpha 0.35.
     */
    override fun getDimAlpha(sheetOffset: Float, sheetHeight: Float, sheetMargin: Float, parent: BottomSheetLayout, view: View): Float {
        val remainingOffset = Math.max(sheetOffset - sheetMargin, 0f)
        val remainingHeight = parent.height - sheetMargin
        val progress = remainingOffset / remainingHeight
        return 0.7f * progress
    }

    override fun transformView(sheetOffset: Float, sheetHeight: Float, sheetMargin: Float, parent: BottomSheetLayout, view: View) {
        // Progress reaches 1 after the sheet has moved by sheetMargin and is clamped there.
        // Example: minScale 0.9 at progress 0.5 gives a scale of 0.95.
        val progress = Math.min(sheetOffset / sheetMargin, 1f)
        targetView.translationX = translateX * progress
        targetView.translationY = translateY * progress
        targetView.scaleX = 1f - (1f - minScale) * progress
        targetView.scaleY = 1f - (1f - minScale) * progress
        for (fadeView in fadeViews) {
            fadeView.alpha = 1f - progress
        }

        // The background color is blended from startColor to endColor using the same progress.
        backgroundDrawable.color = colorEvaluator.evaluate(progress, startColor, endColor) as Int
    }
}
