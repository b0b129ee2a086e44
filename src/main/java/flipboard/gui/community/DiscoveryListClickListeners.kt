package flipboard.gui.community

import android.view.View
import flipboard.gui.section.SectionLauncher
import flipboard.service.Section

/** A tap on the row's follow button (which follows by itself): tells the list through [FollowDiscoveryListItemView.onFollow]. */
internal class FollowButtonClickListener(private val itemView: FollowDiscoveryListItemView) : View.OnClickListener {
    override fun onClick(view: View?) {
        itemView.onFollow?.invoke(itemView)
    }
}

/** A tap on a discovery row opens its [section]. */
internal class DiscoveryItemClickListener(private val itemView: FollowDiscoveryListItemView, private val section: Section) : View.OnClickListener {
    override fun onClick(view: View?) {
        SectionLauncher.from(section).launch(itemView.context, "follow_discovery")
    }
}
