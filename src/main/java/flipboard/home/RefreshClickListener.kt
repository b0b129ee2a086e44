/*
 * Click handler that reloads the given TocView's sections.
 */
package flipboard.home

import android.view.View
import flipboard.gui.personal.TocView

internal class RefreshClickListener(private val presenter: TocView) : View.OnClickListener {
    override fun onClick(v: View) {
        presenter.refresh()
    }
}
