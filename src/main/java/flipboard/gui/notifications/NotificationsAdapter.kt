/*
 * Binds a list of ListItemModel rows to five row layouts: headers, a loading row, a shared-with
 * row, an offline row, and notification rows. For notification rows, the badge, image, reply and
 * follow controls are chosen from the feed item's notificationType string. NotificationsView
 * creates the adapter, feeds it rows through setItems, and reads a row back with getItem when one
 * is clicked. Read state is a single stored timestamp: rows created at or before it hide their
 * unread dot, and markNewestRead only moves it forward, redrawing the list when it does. Binding
 * the loading row asks FeedUpdater to update the home section.
 */
package flipboard.gui.notifications

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.getColorCompat
import app.util.long
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.gui.FLTextView
import flipboard.gui.FollowButton
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_ADD
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_COMMENT
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_FOLLOW_YOU
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_LIKE
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_RETWEET
import flipboard.gui.section.AttributionBadgeView
import flipboard.model.FeedItem
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder
import flipboard.util.FLTextUtil
import flipboard.util.ImageManager
import flipboard.util.RelativeTime

class NotificationsAdapter(val context: Context) : BaseAdapter() {
    private val items = ArrayList<ListItemModel>()
    /**
     * Backed by the long() delegate on the global shared preferences, so the read mark is stored
     * there rather than in this adapter instance.
     */
    private var newestReadNotificationTimestamp: Long by SharedPrefsHolder.globalSharedPrefs2.long()

    /**
     * ListView requires every value returned by getItemViewType to lie below this count, so it
     * must cover the five constants 0 to 4 in the companion.
     */
    override fun getViewTypeCount(): Int {
        return 5
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        return item.viewType
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ListItemModel {
        return items[position]
    }

    /**
     * The id is just the position, so it does not follow a row when setItems changes the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * ListView hands back a recycled convertView only for the same view type, which is why each
     * branch can cast that view's tag to its own holder. The shared-with and offline rows are
     * inflated once and then reused unchanged.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val item = getItem(position)
        when (item.viewType) {
            SHARED_WITH -> if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.notifications_shared_with_you_row, parent, false)
            }
            NETWORK_ERROR -> if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.notifications_network_error, parent, false)
            }
            HEADER_ITEM -> {
                val headerHolder: ViewHolderHeader
                if (convertView != null) {
                    // A recycled header row already carries its holder as the tag, set in the else
                    // branch below.
                    headerHolder = convertView.tag as ViewHolderHeader
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.content_drawer_row_header, parent, false)
                    headerHolder = ViewHolderHeader(convertView as FLTextView)
                    (convertView as View).tag = headerHolder
                }
                headerHolder.titleView.text = item.label
            }
            PROGRESS_ITEM -> {
                // Binding the loading row doubles as the trigger to update the home section. This
                // happens on every bind of that row, but only once the section already has items.
                val notificationsSection = FlipboardManager.instance.currentUser.homeSection
                if (notificationsSection.hasItems()) {
                    FeedUpdater.updateSection(notificationsSection)
                }
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.content_drawer_row_loading, parent, false)
                }
            }
            else -> {
                val holder: ViewHolderNotification
                val feedItem: FeedItem = item.item
                if (convertView != null) {
                    // Reset the media view before rebinding, since it may still show the previous
                    // row's image.
                    holder = convertView.tag as ViewHolderNotification
                    holder.itemImage.reset()
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.content_drawer_row_notification, parent, false)
                    holder = ViewHolderNotification(convertView)
                    convertView.tag = holder
                }

                // Every branch below sets the visibility of all four controls (image, badge,
                // reply, follow), because a recycled row keeps whatever the last row left. Types
                // not matched here, such as follow or sharedwith, fall to the last branch, which
                // shows only the image.
                val notificationType = feedItem.notificationType
                if (notificationType == TYPE_COMMENT.typeName) {
                    holder.itemImage.visibility = View.GONE
                    holder.attributionBadge.visibility = View.VISIBLE
                    holder.attributionBadge.setAttribution(AttributionBadgeView.BadgeType.COMMENT)
                    holder.followButton.visibility = View.GONE
                    // Reply is offered only when there is a referring item to reply to;
                    // ReferredByClickListener reads the first one.
                    if (feedItem.referredByItems != null && feedItem.referredByItems!!.isNotEmpty()) {
                        holder.replyButton.visibility = View.VISIBLE
                        holder.replyButton.setOnClickListener(ReferredByClickListener(feedItem.referredByItems!!, this, feedItem))
                    } else {
                        holder.replyButton.visibility = View.GONE
                    }
                } else if (notificationType == TYPE_FOLLOW_YOU.typeName) {
                    holder.itemImage.visibility = View.GONE
                    holder.attributionBadge.visibility = View.GONE
                    holder.replyButton.visibility = View.GONE
                    if (feedItem.sectionLinks != null && !feedItem.sectionLinks!!.isEmpty()) {
                        holder.followButton.visibility = View.VISIBLE
                        // The follow button is bound to a section built from the first section
                        // link; any further links are ignored.
                        val section = FlipboardManager.instance.currentUser.addSectionFromLink(feedItem.sectionLinks!![0])
                        holder.followButton.setSection(section)
                    } else {
                        holder.followButton.visibility = View.GONE
                    }
                } else if (notificationType == TYPE_ADD.typeName || notificationType == TYPE_RETWEET.typeName) {
                    holder.itemImage.visibility = View.VISIBLE
                    holder.attributionBadge.visibility = View.VISIBLE
                    holder.attributionBadge.setAttribution(AttributionBadgeView.BadgeType.ADD)
                    holder.replyButton.visibility = View.GONE
                    holder.followButton.visibility = View.GONE
                } else if (notificationType == TYPE_LIKE.typeName) {
                    holder.itemImage.visibility = View.VISIBLE
                    holder.attributionBadge.visibility = View.VISIBLE
                    holder.attributionBadge.setAttribution(AttributionBadgeView.BadgeType.LIKE)
                    holder.replyButton.visibility = View.GONE
                    holder.followButton.visibility = View.GONE
                } else {
                    holder.itemImage.visibility = View.VISIBLE
                    holder.attributionBadge.visibility = View.GONE
                    holder.replyButton.visibility = View.GONE
                    holder.followButton.visibility = View.GONE
                }

                // The image is the first referring item's imageUrl when one exists, otherwise the
                // content image's best fit for a square of the row icon size. For example, a like
                // with no referring items and a content image loads that image's fit URL.
                val authorImageUrl = if (feedItem.referredByItems != null && !feedItem.referredByItems!!.isEmpty()) {
                    feedItem.referredByItems!![0].imageUrl
                } else {
                    null
                }
                val imageSize = context.resources.getDimensionPixelSize(R.dimen.row_icon_size_notification)
                val imageUrl: String? = authorImageUrl ?: feedItem.contentImage?.getBestFitUrl(imageSize, imageSize)
                // The branches above decide whether the image slot is wanted. If it is wanted but
                // no URL was found, it is hidden as well, so comment and follow rows never show
                // it.
                if (holder.itemImage.visibility == View.VISIBLE && imageUrl != null) {
                    ImageManager.createRequestBuilder(context).load(imageUrl).into(holder.itemImage)
                } else {
                    holder.itemImage.visibility = View.GONE
                }

                // The avatar is loaded for every notification row, with the default avatar as
                // placeholder.
                val builder = ImageManager.createRequestBuilder(context)
                builder.fit()
                builder.placeholder(R.drawable.avatar_default)
                builder.load(feedItem.authorImage).into(holder.authorAvatar)

                // The row text is the item text with the author's name set in bold and the
                // abbreviated relative time appended in light gray; a null text gives an empty
                // base.
                val text = feedItem.text ?: ""
                val ssb = SpannableStringBuilder(text)

                FLTextUtil.applyTypeface(ssb, feedItem.authorDisplayName, FlipboardManager.instance.getTypeface("bold"))
                // dateCreated is treated as seconds here; multiplying by 1000 gives the
                // milliseconds passed to the formatter.
                FLTextUtil.appendColorSpan(ssb, " " + RelativeTime.formatRelativeTimeAbbrev(context, feedItem.dateCreated * 1000, true), context.getColorCompat(R.color.text_lightgray))
                holder.text.text = ssb

                holder.titleText.setTextAndVisibility(feedItem.contentTitle)

                // Uses the same unit as the stored mark, which markNewestRead also takes from
                // dateCreated. With a mark of 1000, an item at 1000 hides its dot and one at 1001
                // shows it. INVISIBLE rather than GONE keeps the row layout from shifting.
                holder.indicatorView.visibility = if (feedItem.dateCreated <= newestReadNotificationTimestamp) View.INVISIBLE else View.VISIBLE
            }
        }
        return convertView
    }

    /**
     * Only notification rows and the shared-with row respond to clicks; headers, the loading row
     * and the offline row do not.
     */
    override fun isEnabled(position: Int): Boolean {
        val type = getItemViewType(position)
        return type == CONTENT_ITEM || type == SHARED_WITH
    }

    /**
     * Copies the contents of newItems into the adapter's own list, so later changes to the
     * caller's list do not reach the adapter.
     */
    fun setItems(newItems: List<ListItemModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Moves the read mark forward only: a timestamp at or below the stored one is ignored, so
     * clicking an older row cannot make newer rows unread again.
     */
    fun markNewestRead(timestamp: Long) {
        if (timestamp > newestReadNotificationTimestamp) {
            newestReadNotificationTimestamp = timestamp // visibly appears as 'read' in next invalidation.
            notifyDataSetChanged()
        }
    }

    /**
     * Holds the row's child views so a recycled row need not look them up again; the follow
     * button's source tag is set once here and kept for every later bind.
     */
    class ViewHolderNotification(view: View) {
        val authorAvatar: ImageView = view.findViewById(R.id.row_notification_author_avatar) as ImageView
        val indicatorView: View = view.findViewById(R.id.row_notification_indicator_view)
        val attributionBadge: AttributionBadgeView = view.findViewById(R.id.row_notification_attribution_badge) as AttributionBadgeView
        val titleText: TextView = view.findViewById(R.id.row_notification_title_text) as TextView
        val text: TextView = view.findViewById(R.id.row_notification_text) as TextView
        val itemImage: FLMediaView = view.findViewById(R.id.row_notification_item_image) as FLMediaView
        val replyButton: View = view.findViewById(R.id.row_notification_reply_button)
        val followButton: FollowButton = view.findViewById(R.id.row_notification_follow_button) as FollowButton

        init {
            followButton.from = "notification_list"
        }
    }

    class ViewHolderHeader(view: View) {
        val titleView: TextView = view.findViewById(R.id.title) as TextView
    }

    companion object {
        /** The view types that [ListItemModel] gives its rows: an item, a header, the loading row (forHeader), the
         *  "shared with you" row (forDivider) and the offline row (forFooter). */
        const val CONTENT_ITEM = 0
        const val HEADER_ITEM = 1
        const val PROGRESS_ITEM = 2
        const val SHARED_WITH = 3
        const val NETWORK_ERROR = 4
    }

    /**
     * typeName is the string compared with FeedItem.notificationType; the enum serves as a table
     * of those strings.
     */
    enum class NotificationType private constructor(var typeName: String) {
        TYPE_ACCEPTED_YOUR_INVITE("acceptedYourInvite"),
        TYPE_ADD("addedPost"),
        TYPE_COMMENT("comment"),
        TYPE_FOLLOW("follow"),
        TYPE_FOLLOW_YOU("followYou"),
        TYPE_LIKE("like"),
        TYPE_RETWEET("retweet"),
        TYPE_SHARED_WITH("sharedwith"),
    }
}
