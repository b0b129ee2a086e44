package flipboard.gui.section

import android.view.View

/**
 * The section switcher button of the page headers: opens the section's content guide (or its board sheet).
 */
internal class ButtonClickListener(private val host: SectionViewPresenter) : View.OnClickListener {
    override fun onClick(view: View) {
        host.openSwitcher()
    }
}
