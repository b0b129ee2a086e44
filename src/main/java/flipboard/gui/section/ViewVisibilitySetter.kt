/*
 * Shows a view as VISIBLE, or as GONE when hidden, so hidden views take no layout space.
 */
package flipboard.gui.section

import android.view.View

internal object ViewVisibilitySetter : (View, Boolean) -> Unit {

    override fun invoke(self: View, isShown: Boolean) {
        self.visibility = if (isShown) View.VISIBLE else View.GONE
    }

}
