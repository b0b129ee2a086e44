/*
 * Click listener whose only effect is a call to isReorderable on the owning TocView.
 */
package flipboard.gui.personal

import android.view.View

internal class OwnerClickListener(private val owner: TocView) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.isReorderable()
    }
}
