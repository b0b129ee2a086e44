/*
 * Forwards each click to the header view's onOptionsClick handler.
 */
package flipboard.gui.section

import android.view.View

internal class OptionsClickListener(private val headerView: SectionContentGuideHeaderView) : View.OnClickListener {
    override fun onClick(v: View) {
        headerView.onOptionsClick(v)
    }
}
