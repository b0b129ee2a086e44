/*
 * Click listener that forwards every click to the owning holder's handler as onShare.
 */
package app.feed

import android.view.View

internal class ShareClickListener(val owner: PackageActionsHolder) : View.OnClickListener {
    override fun onClick(v: View) = owner.actionHandler.onShare()
}
