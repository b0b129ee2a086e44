/*
 * Forwards every click to the owner's showSourceDialog.
 */
package flipboard.gui

import android.view.View

internal class DelegatingClickListener(private val owner: AvatarChooser) : View.OnClickListener {
    override fun onClick(v: View) = owner.showSourceDialog()
}
