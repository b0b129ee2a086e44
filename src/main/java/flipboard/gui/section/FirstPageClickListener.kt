/*
 * Click listener that flips the given flip view back to its first page, index zero.
 */
package flipboard.gui.section

import android.view.View
import flipboard.flip.FlipView

class FirstPageClickListener(private val flipView: FlipView) : View.OnClickListener {
    override fun onClick(view: View?) {
        flipView.flipTo(0, true)
    }
}
