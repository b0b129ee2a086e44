package flipboard.gui.section

import android.view.View

/**
 * Runs the action of a header row ([OptionItem]) when its action text is tapped.
 */
internal class HeaderActionClickListener(private val item: OptionItem) : View.OnClickListener {
    override fun onClick(view: View) {
        item.action()
    }
}
