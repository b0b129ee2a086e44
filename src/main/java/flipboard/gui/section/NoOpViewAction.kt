package flipboard.gui.section

import android.view.View

/**
 * An empty view action that does nothing.
 */
internal object NoOpViewAction : (View) -> Unit {
    override fun invoke(view: View) {}
}
