/*
 * On click, calls the dismiss listener stored on the floater; if none is set, the click does
 * nothing.
 */
package flipboard.gui.section.item

import android.view.View

class FloaterDismissClickListener internal constructor(private val floater: ConstructedNativeAdItemView) : View.OnClickListener {

    override fun onClick(v: View?) {
        floater.floaterDismissListener?.onDismiss()
    }
}
