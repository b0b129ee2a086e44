/*
 * On each fetch event, syncs the visible header title with the section title and refreshes the
 * follow button.
 */
package flipboard.gui.section

import android.view.View
import android.widget.TextView
import app.res.R
import flipboard.service.Section
import io.reactivex.functions.Consumer

internal class HeaderTitleUpdater(private val host: SectionPage) : Consumer<Section.FetchEvent> {
    override fun accept(f: Section.FetchEvent) {
        // A missing or hidden title view becomes null, so the assignment below does nothing.
        val titleView = (host.headerView?.toolbar?.getTitleView()?.findViewById(R.id.header_title) as TextView?)?.takeIf { it.visibility == View.VISIBLE }
        if (titleView?.text != host.section.title) {
            titleView?.text = host.section.title
        }
        SectionPage.updateFollowButton(host, host.headerView?.toolbar, host.section)
    }
}
