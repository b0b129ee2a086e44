/*
 * Empty-state item for a section feed. setLoading chooses the title, subtitle, spinner and action
 * button based on connectivity, the loading flag and the section's type, checking them in a fixed
 * order where the first match wins. section must be assigned before a connected, non-loading call,
 * because it is lateinit. The SectionItem members do no real work: there is no item and no action
 * bar, and offsets are not taken.
 */
package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.R
import flipboard.gui.section.item.SectionItem
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section

class NoContentView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), SectionItem {
    /**
     * Reading this before assignment throws, but only the type checks below read it.
     */
    lateinit var section: Section
    override fun getItem(): FeedItem? = null

    override fun getView(): View = this

    fun setLoading(loading: Boolean) {
        val title = findViewById<TextView>(R.id.no_content_text)
        val subtitle = findViewById<TextView>(R.id.no_content_subtitle)
        val busy = findViewById<View>(R.id.no_content_busy)
        // Found as an FLButton but used only through the Button API.
        val button: Button = findViewById<FLButton>(R.id.no_content_button)

        val network = FlipboardManager.instance.networkManager

        // Offline returns early and leaves the subtitle and button as the previous call set them.
        if (!network.isConnected) {
            title.setText(R.string.network_not_available)
            busy.setVisibility(View.GONE)
            return
        } else if (loading) {
            title.setText(R.string.loading)
            subtitle.setVisibility(View.GONE)
            busy.setVisibility(View.VISIBLE)
            return
        }

        when {
            section.isSectionType("sharedWithYou") -> {
                title.setText(R.string.no_shared_articles_title)
                button.setVisibility(View.GONE)
            }

            section.isSectionType("flipsByFriends") -> {
                title.setText(R.string.flip_feed_empty_placeholder)
                subtitle.setVisibility(View.GONE)
                button.setVisibility(View.VISIBLE)
                button.setText(R.string.find_people_to_follow_button)
                button.setOnClickListener(FlipFeedClickListener(this))
            }

            section.hasHiddenItems() -> {
                title.setText(R.string.hidden_items_alert_title)
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.no_content_title_text_size_small))
                subtitle.setVisibility(View.VISIBLE)
                subtitle.setText(R.string.hidden_items_message)
                button.setVisibility(View.VISIBLE)
                button.setText(R.string.manage_muted_sources_button)
                button.setOnClickListener(MuteClickListener(this))
            }

            // Matches only magazine feeds whose id belongs to one of the current user's magazines.
            section.isMagazineFeed && FlipboardManager.instance.currentUser.allMagazines.any { section.isSection(it.remoteid) } -> {
                title.setText(R.string.magazine_empty_state_title)
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.no_content_title_text_size_small))
                subtitle.setVisibility(View.VISIBLE)
                subtitle.setText(R.string.magazine_empty_state_description)
                button.setVisibility(View.VISIBLE)
                button.setText(R.string.view)
                button.setOnClickListener(NoContentClickListener(this))
            }

            // Text supplied by the section itself, used before the generic fallback.
            section.noItemsText != null -> {
                title.setText(section.noItemsText)
                button.setVisibility(View.GONE)
                subtitle.setVisibility(View.GONE)
            }

            else -> {
                title.setText(R.string.toc_no_items_error_msg)
                button.setVisibility(View.GONE)
                subtitle.setVisibility(View.GONE)
            }
        }
        // Every type branch ends with the spinner hidden; the early returns above skip this line.
        busy.setVisibility(View.GONE)
    }

    /**
     * Does nothing, consistent with hasActionBar returning false.
     */
    override fun setActionClickListener(color: Int, listener: View.OnClickListener) {

    }

    override fun hasActionBar(): Boolean {
        return false
    }

    override fun setItem(section: Section, item: FeedItem) {

    }

    /**
     * Returns false, so no top offset is applied.
     */
    override fun setTopOffset(top: Int): Boolean {
        return false
    }
}
