/*
 * Builds a community's subtitle from sidebar groups: contributor count, separator, then the
 * section's author description. It writes the result to the owner's subtitle view.
 */
package flipboard.gui.community

import app.resources.R
import app.util.Formatter2
import flipboard.model.SidebarGroup
import io.reactivex.functions.Consumer

internal class MemberCountConsumer(val owner: CommunityContributorsView) : Consumer<List<SidebarGroup>> {
    override fun accept(sidebarGroups: List<SidebarGroup>) {
        val subtitle = StringBuilder()
        sidebarGroups.firstOrNull { it.metrics != null }?.let {
            // Uses the first group with metrics, and in it the first "contributors" metric. A
            // missing count becomes 0, which skips the count text. A raw value of 12 gives the
            // formatted plural text plus a separator.
            val contributorCount = it.metrics.firstOrNull { it.type == "contributors" }?.raw ?: 0

            if (contributorCount > 0) {
                val memberCountText = Formatter2.format(owner.activity.resources.getString(R.string.manage_people_magazine_members_plural_format), contributorCount)
                val separator = owner.activity.resources.getString(R.string.attribution_inline_activity_separator)
                subtitle.append(memberCountText).append(separator)
            }
        }
        owner.section.meta2.authorDescription?.let { subtitle.append(it) }
        owner.subtitleView.text = subtitle
    }
}
