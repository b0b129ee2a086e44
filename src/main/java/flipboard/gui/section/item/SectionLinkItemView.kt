/*
 * Shows a feed item that links to a section: its tile image, title, optional byline and
 * description, a follow button and an item action bar. setItem fills every part from one item and
 * binds the follow button to a section the current user builds from the item's section link. Only
 * action index 0 has a view that can take a click listener. setTopOffset and setIsFullBleed both
 * replace the content container's padding, so whichever runs last sets it.
 */
package flipboard.gui.section.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.resources.R
import app.util.Formatter2
import flipboard.gui.FLMediaView
import flipboard.gui.FLTextView
import flipboard.gui.FollowButton
import flipboard.gui.bindView
import flipboard.gui.section.ItemActionBar
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ImageManager

class SectionLinkItemView : FrameLayout, SectionItem {
    private lateinit var item: FeedItem
    override fun getItem(): FeedItem = item
    private val image: FLMediaView by bindView(R.id.section_link_image)
    private val name: FLTextView by bindView(R.id.section_link_name)
    private val author: FLTextView by bindView(R.id.section_link_author)
    private val description: FLTextView by bindView(R.id.section_link_description)
    private val followButton: FollowButton by bindView(R.id.follow_button)
    private val itemActionBar: ItemActionBar by bindView(R.id.item_action_bar)
    private val contentContainer: ViewGroup by bindView(R.id.section_link_content)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Binds every part of the view; the section passed in goes only to the action bar, while the
     * image and description come from the item's own section.
     */
    override fun setItem(section: Section, item: FeedItem) {
        this.item = item
        val context = context
        val itemSection = item.section
        ImageManager.createRequestBuilder(context).load(itemSection?.tileImage).into(image)
        name.text = item.title
        if (item.authorDisplayName != null) {
            // The byline string resource is filled with the author's display name and shown only
            // when that name is not null.
            author.text = Formatter2.format(resources.getString(R.string.toc_magazine_byline), item.authorDisplayName)
            author.visibility = View.VISIBLE
        } else {
            author.visibility = View.GONE
        }
        val sectionLink = item.detailSectionLink
        val desc = item.section?.description
        if (desc != null) {
            description.text = desc
            description.visibility = View.VISIBLE
        } else {
            description.visibility = View.GONE
        }
        followButton.setFollowingGravity(true)
        followButton.setInverted(true)
        // The section comes from the current user via the item's link on every bind. When the item
        // carries an ad, the ad's metric values are copied onto that section before the follow
        // button receives it.
        val sectionByLink = FlipboardManager.instance.currentUser.addSectionFromLink(sectionLink)
        val ad = item.flintAd
        if (ad != null) {
            sectionByLink.setMetricValues(ad.metricValues)
        }
        followButton.setSection(sectionByLink)
        // Set even when null, so rebinding to an item without an ad clears the previous one.
        followButton.ad = ad
        itemActionBar.bind(section, item)
        itemActionBar.setInverted(true)
    }

    override fun getView(): View {
        return this
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    /**
     * Only index 0 can return a view: the action bar's flip container, when it is visible. Any
     * other index returns null.
     */
    fun getItemActionView(index: Int): View? {
        if (index != 0) {
            return null
        }

        return itemActionBar.getFlipContainerIfVisible(index)
    }

    override fun setActionClickListener(index: Int, onClickListener: OnClickListener) {
        val view = getItemActionView(index)
        // With no view for this index, the listener is silently dropped.
        view?.setOnClickListener(onClickListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Marks follows from this view with "section_item" once the layout is inflated and the
        // button exists.
        followButton.from = "section_item"
    }

    override fun setTopOffset(offset: Int): Boolean {
        // Sets the whole padding, so left, right and bottom become 0 and any padding from
        // setIsFullBleed is replaced.
        contentContainer.setPadding(0, offset, 0, 0)
        return true
    }

    fun setIsFullBleed(isFullBleed: Boolean) {
        // Only a full-bleed item on a phone gets a top padding equal to the action bar height;
        // every other case resets the top padding to 0.
        val topPadding = if (isFullBleed && FlipboardManager.instance.isPhone) {
            resources.getDimensionPixelSize(R.dimen.action_bar_height)
        } else 0
        contentContainer.setPadding(0, topPadding, 0, 0)
    }
}
