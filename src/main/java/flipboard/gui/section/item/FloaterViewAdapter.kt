package flipboard.gui.section.item

import android.view.ViewGroup
import flipboard.gui.DismissListener
import flipboard.gui.Floater

class FloaterViewAdapter internal constructor(private val floater: ConstructedNativeAdItemView) : Floater<ConstructedNativeAdItemView> {
    private val view: ViewGroup = floater.nativeAdView ?: floater

    override fun setProgress(progress: Float) {
        floater.applyTransition(progress)
    }

    override fun getCollapseDistance(): Int = floater.collapseDistance

    override fun setOnFloaterDismissListener(dismissListener: DismissListener?) {
        floater.floaterDismissListener = dismissListener
    }

    override fun getView(): ViewGroup = view
}
