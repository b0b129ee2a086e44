/*
 * Submits the fixed reason captured at construction to the controller when the view is clicked.
 */
package flipboard.gui.community

import android.view.View

internal class ReasonClickListener(private val manager: CommunityGroupController, private val reason: String) : View.OnClickListener {

    override fun onClick(view: View) {
        manager.submitReason(reason)
    }
}
