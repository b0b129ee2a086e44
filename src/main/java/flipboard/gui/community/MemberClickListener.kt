/*
 * Opens the bound author's section when a member row is tapped, with "group_member_list" as the
 * launch source.
 */
package flipboard.gui.community

import android.view.View
import flipboard.gui.community.ContributorListAdapter.ContributorViewHolder
import flipboard.gui.section.SectionLauncher
import flipboard.service.Section

internal class MemberClickListener(val section: Section, val holder: ContributorViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        SectionLauncher.factory.from(section).launch(holder.itemView.context, "group_member_list")
    }
}
