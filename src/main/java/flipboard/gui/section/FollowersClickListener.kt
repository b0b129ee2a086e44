package flipboard.gui.section

import android.view.View
import flipboard.service.Section

/**
 * The follower count of a profile header was tapped: shows the followers, as the follower metric does.
 */
internal class FollowersClickListener(private val header: SectionHeaderView, private val section: Section) : View.OnClickListener {
    override fun onClick(view: View) {
        ProfileMetricClickListener(header, section).invoke("follower")
    }
}
