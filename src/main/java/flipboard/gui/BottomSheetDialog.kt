/*
 * Bottom sheet dialog using the app's sheet theme that remembers a hideable flag and puts it back
 * on the sheet behavior whenever cancelability changes.
 */
package flipboard.gui

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.view.View
import app.R

class BottomSheetDialog(context: Context) : android.support.design.widget.BottomSheetDialog(context, R.style.BottomSheetTheme) {
  val bottomSheetBehavior: BottomSheetBehavior<View> by lazy { BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet)) }
  private var hideable = true

  fun setHideable(hideable: Boolean) {
    this.hideable = hideable
    bottomSheetBehavior.setHideable(hideable)
  }

  override fun setCancelable(cancelable: Boolean) {
    super.setCancelable(cancelable)
    // The base call can change the behavior's hideable state, so the stored flag is applied
    // afterwards and wins.
    bottomSheetBehavior.setHideable(hideable)
  }
}
