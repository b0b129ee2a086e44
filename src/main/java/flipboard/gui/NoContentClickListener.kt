/*
 * Handles a click on a NoContentView by opening its section's magazine in the view's activity,
 * logging a section view, and removing the contributor-invite prompt stored under the section's
 * remote id.
 */
package flipboard.gui

import android.view.View
import flipboard.gui.board.MagazineDialogs
import flipboard.gui.section.ContributorInvites
import flipboard.util.activity

internal class NoContentClickListener(private val view: NoContentView) : View.OnClickListener {

    override fun onClick(view: View) {
        // The field is also named view, so the qualified this picks the NoContentView and not the
        // clicked view.
        MagazineDialogs.openSectionMagazine(this@NoContentClickListener.view.activity, this@NoContentClickListener.view.section)
        MagazineDialogs.logSectionView(this@NoContentClickListener.view.section)
        ContributorInvites.removePromptRemoteId(this@NoContentClickListener.view.section.remoteId)
    }
}
