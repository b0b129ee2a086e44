/*
 * A click listener that opens a content guide for the owner's activity and section on each tap.
 */
package app.feed

import android.view.View
import flipboard.gui.section.ContentGuideSource

class SectionClickListener(private val owner: PackageActionHandler) : View.OnClickListener {

    override fun onClick(view: View) {
        ContentGuideSource(owner.activity, owner.section).show()
    }
}
