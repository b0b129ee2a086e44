package flipboard.gui.section

import android.support.design.widget.BottomSheetDialog
import flipboard.activities.FlipboardActivity
import flipboard.gui.followers.FollowersView
import flipboard.service.Section
import flipboard.util.ActivityNavigator

/**
 * A metric of a profile header was tapped: the followers open in a sheet, the likes as their section.
 */
internal class ProfileMetricClickListener(private val header: SectionHeaderView, private val section: Section) : (String) -> Unit {
    override fun invoke(metricType: String) {
        val userId = section.profileUserId ?: return
        val activity = header.context as? FlipboardActivity ?: return
        when (metricType) {
            "follower" -> {
                val dialog = BottomSheetDialog(activity)
                dialog.setContentView(FollowersView(activity, userId, null).contentView)
                dialog.show()
            }
            "favorite" -> ActivityNavigator.openLikes(activity, userId, "profile")
            else -> {
            }
        }
    }
}
