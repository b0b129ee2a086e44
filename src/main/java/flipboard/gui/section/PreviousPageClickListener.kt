/*
 * On click, flips to the adapter's last page (count minus one); when no adapter is set, the click
 * does nothing.
 */
package flipboard.gui.section

import android.view.View
import flipboard.flip.FlipView

class PreviousPageClickListener(private val host: SectionViewPresenter, private val flipView: FlipView) : View.OnClickListener {
    override fun onClick(view: View?) {
        val count = host.adapter?.count
        if (count != null) {
            flipView.flipTo(count - 1, true)
        }
    }
}
