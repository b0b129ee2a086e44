package flipboard.gui.section

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import app.resources.R
import app.rx.LoggingSubscriber
import app.util.observeOnComputation
import app.util.observeOnMainThread
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.SidebarGroup
import flipboard.service.Section

/**
 * The content guide of a section, shown in a bottom sheet: a header with the section's title and description and
 * an options button, and the section's sidebar groups as a list of sections to switch to.
 */
class ContentGuideSource @JvmOverloads constructor(
        val activity: FlipboardActivity,
        val section: Section,
        private val navFrom: String = "fast_section_switcher"
) {
    val context: Context
        get() = activity

    val adapter = SectionItemAdapter()

    /** Posts header updates that arrive on a background thread to the main thread. */
    val handler = Handler(Looper.getMainLooper())

    private val headerView = SectionContentGuideHeaderView(activity)

    val dialog = BottomSheetDialog(activity)

    fun sectionCoverView(): SectionContentGuideHeaderView = headerView

    fun itemAdapter(): SectionItemAdapter = adapter

    /**
     * Adds the rows of [sidebarGroups] to [items]: a header row per titled group, then a row per section of the group.
     */
    fun appendSidebarItems(items: MutableList<ListItem>, sidebarGroups: List<SidebarGroup>) {
        for (group in sidebarGroups) {
            val links = group.items.filter { it.sectionLinks?.isNotEmpty() == true }
            if (links.isEmpty()) {
                continue
            }
            group.title?.let { items.add(OptionItem(it)) }
            for (item in links) {
                val isProfile = item.sectionLinks?.firstOrNull()?.feedType == "profile"
                items.add(ContentItem(
                        title = item.title,
                        subtitle = item.description,
                        service = item.service,
                        imageUrl = item.image,
                        placeHolderDrawable = if (isProfile) R.drawable.avatar_default else R.drawable.light_gray_box,
                        isRound = isProfile,
                        action = SidebarItemAction(item)))
            }
        }
    }

    fun show() {
        headerView.setTitle(section.title)
        headerView.setOptionsButtonVisibility(section.isBoardFeed || section.isMagazineFeed)
        headerView.onOptionsClick = OptionsButtonClickHandler(this)

        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.addView(headerView)
        content.addView(list)
        dialog.setContentView(content)

        section.observeSidebarGroups()
                .observeOnComputation()
                .map(SidebarGroupMapper(this))
                .observeOnMainThread()
                .doOnNext(ItemListConsumer2(this))
                .subscribe(LoggingSubscriber())
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /** Opens the section an item of a sidebar group links to, and closes the guide. */
    private inner class SidebarItemAction(private val item: FeedItem) : () -> Unit {
        override fun invoke() {
            val link = item.sectionLinks?.firstOrNull() ?: return
            SectionLauncher.factory.fromFeedLink(link).launch(activity, navFrom)
            dismiss()
        }
    }
}
