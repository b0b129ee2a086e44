package flipboard.gui.section.cover

import android.view.View

/**
 * Shares the magazine of the cover to invite contributors.
 */
internal class InviteClickListener(private val cover: SectionCover) : View.OnClickListener {
    override fun onClick(v: View) {
        cover.share()
    }
}
