/*
 * Adapts ConstructedNativeAdItemView to the Floater interface. Progress and collapse distance come
 * straight from the floater, and the dismiss listener is stored on it, where
 * FloaterDismissClickListener reads it.
 */
package flipboard.gui.section.item

import android.view.ViewGroup
import flipboard.gui.FloaterDismissListener
import flipboard.gui.Floater

class FloaterViewAdapter internal constructor(private val floater: ConstructedNativeAdItemView) : Floater<ViewGroup> {
    /**
     * Uses nativeAdView when it is non-null, otherwise the floater itself; this is chosen once, at
     * construction.
     */
    override val view: ViewGroup = floater.nativeAdView ?: floater

    override fun setProgress(progress: Float) {
        floater.applyTransition(progress)
    }

    override val collapseDistance: Int get() = floater.collapseDistance

    override fun setOnFloaterDismissListener(dismissListener: FloaterDismissListener?) {
        floater.floaterDismissListener = dismissListener
    }

}
