/*
 * Shows search results in a RecyclerView as a flat list of SearchListItem rows. Each row's
 * viewType picks a holder class in onCreateViewHolder, and onBindViewHolder casts the row to the
 * matching item subtype. The owner passes in callbacks, and the holders route clicks to them. The
 * owner changes the list only through setItems, appendItems and replaceItemWithItems, which swap
 * in a new list and notify the RecyclerView. A story row that is bound at the last position calls
 * reachEndOfList so the owner can load more.
 */
package flipboard.gui.search

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.R
import app.util.ColorUtils
import app.util.Formatter2
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.FLBusyView
import flipboard.gui.FLMediaView
import flipboard.gui.TopicTagView
import flipboard.gui.UsernameTextView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.model.SearchResultItem
import flipboard.service.Section
import flipboard.gui.section.SectionItemNavigator
import flipboard.util.activity
import flipboard.util.ImageManager

/**
 * Which rows use which callback: topic, magazine and general rows use onItemClicked. Non-social
 * "more" rows use seeMoreSearch. Social "more" rows use seeMoreSocial and, when they have a URL,
 * onSocialMoreItemClicked. Navigate rows use seeMoreNavigate. Story rows bound last, and
 * onReachEndOfList, use reachEndOfList.
 */
class SearchResultsAdapter(
    private val seeMoreSearch: (searchQuery: String, service: String, position: Int) -> Unit,
    private val seeMoreNavigate: (navigateItemURL: String) -> Unit,
    private val seeMoreSocial: (socialAction: String, position: Int) -> Unit,
    internal val onItemClicked: (position: Int, resultItem: SearchResultItem) -> Unit,
    private val onSocialMoreItemClicked: (socialURLString: String) -> Unit,
    private val reachEndOfList: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Never changed in place; each update assigns a new list. StoryViewHolder reads its size to
     * find the last row. It starts empty, so the count is 0 until the first update.
     */
    private var items: List<SearchListItem> = listOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Each cast relies on the row at this position having the subtype that its viewType chose the
     * holder for; a mismatch throws ClassCastException. No-results, loading and fetching holders
     * match no branch, so nothing is bound for them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is HeaderViewHolder) {
            holder.bind(item as HeaderResultItem)

        } else if (holder is MoreViewHolder) {
            holder.bind(item as MoreResultItem, position)

        } else if (holder is MoreNavigateViewHolder) {
            holder.bind(item as MoreNavigateResultItem)

        } else if (holder is TopicTagViewHolder) {
            holder.bind(item as TopicTagResultItem, position)

        } else if (holder is MagazineViewHolder) {
            holder.bind(item as MagazineResultItem, position)

        } else if (holder is StoryViewHolder) {
            holder.bind(item as StoryResultItem, position)

        } else if (holder is GeneralViewHolder) {
            holder.bind(item as GeneralResultItem, position)
        }
    }

    /**
     * Unlisted values, such as 2 and 7, fall through to GeneralViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType values match SearchListItem.viewType
        return when (viewType) {
            0 -> TopicTagViewHolder(parent)

            1 -> MagazineViewHolder(parent)

            9 -> StoryViewHolder(parent)

            3 -> MoreViewHolder(parent)

            4 -> MoreNavigateViewHolder(parent)

            5 -> HeaderViewHolder(parent)

            6 -> NoResultsViewHolder(parent)

            8 -> LoadingViewHolder(parent)

            10 -> FetchingViewHolder(parent)

            else -> GeneralViewHolder(parent)
        }
    }

    /**
     * Replaces the provided position with a list of items.  This function does not call notifyDataSetChanged().
     */
    fun replaceItemWithItems(moreItems: List<SearchListItem>, position: Int): List<SearchListItem> {
        // Example: with 5 items, position 2 and 3 new items, take(2) keeps rows 0 and 1, and
        // takeLast(5 - 3 = 2) keeps rows 3 and 4, giving 2 + 3 + 2 = 7 rows.
        val newList: MutableList<SearchListItem> = mutableListOf()
        newList.addAll(items.take(position))
        newList.addAll(moreItems)
        // itemCount still gives the old size here because items has not yet been reassigned. If
        // position equals the size, the count is negative and takeLast throws, so position must be
        // an existing index.
        newList.addAll(items.takeLast(itemCount - (position + 1)))
        items = newList
        // The removal is reported before the insert so that the inserted range starts at the slot
        // the replaced row vacated.
        notifyItemRemoved(position)
        notifyItemRangeInserted(position, moreItems.size)
        return items
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and rebinds every row.
     */
    fun setItems(resultItems: List<SearchListItem>) {
        items = resultItems
        notifyDataSetChanged()
    }

    fun appendItems(addedItems: List<SearchListItem>): List<SearchListItem> {
        // Captured before reassignment so that the insert starts at the old end. Example: 10 rows
        // plus 4 added gives rows 10 to 13 inserted.
        val currentCount = itemCount
        val newList: MutableList<SearchListItem> = mutableListOf()
        newList.addAll(items)
        newList.addAll(addedItems)
        items = newList
        notifyItemRangeInserted(currentCount, addedItems.size)
        return items
    }

    private class HeaderViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_header_item, parent, false)) {

        private val titleView: TextView = itemView.findViewById(R.id.search_result_header_title)
        private val separatorView: View = itemView.findViewById(R.id.search_result_header_separator)

        fun bind(headerItem: HeaderResultItem) {
            // Kotlin's uppercase() does not depend on the device locale.
            titleView.text = headerItem.title.uppercase()
            separatorView.visibility = if (headerItem.isSeparatorVisible) View.VISIBLE else View.GONE
        }
    }

    /** Tells the owner that the end of the list was reached. */
    internal fun onReachEndOfList() = reachEndOfList()

    inner class TopicTagViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_topic_item, parent, false)) {

        // Gives code that holds only the holder access to the enclosing adapter.
        internal val adapter: SearchResultsAdapter get() = this@SearchResultsAdapter

        // Stays null until the first bind, so a click before that does nothing.
        internal var topicItem: SearchResultItem? = null

        private val topicTagView: TopicTagView = itemView.findViewById(R.id.search_result_topic_tag)

        // The position from the last bind, passed unchanged to onItemClicked.
        private var position: Int = 0

        // The listener is set once per holder and reads fields at click time, so a recycled holder
        // reports whatever row was bound most recently.
        init {
            itemView.setOnClickListener {
                topicItem?.let {
                    onItemClicked.invoke(position, it)
                }
            }
        }

        fun bind(topicTagItem: TopicTagResultItem, position: Int) {
            val searchResultItem = topicTagItem.searchResultItem
            topicItem = searchResultItem
            this.position = position
            topicTagView.setTopicText(searchResultItem.title)
        }
    }

    inner class MagazineViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_magazine_item, parent, false)) {

        /**
         * Set by bind; null until then, so an earlier click is ignored.
         */
        private var magazineItem: SearchResultItem? = null

        private val imageView: FLMediaView = itemView.findViewById(R.id.search_result_magazine_image_view)
        private val titleView: TextView = itemView.findViewById(R.id.search_result_magazine_title_text)
        private val authorView: TextView = itemView.findViewById(R.id.search_result_magazine_author_text)
        private val metricsView: TextView = itemView.findViewById(R.id.search_result_magazine_metrics_text)

        private var position: Int = 0

        init {
            itemView.setOnClickListener {
                magazineItem?.let {
                    onItemClicked.invoke(position, it)
                }
            }
        }

        fun bind(magazineItem: MagazineResultItem, position: Int) {
            this.magazineItem = magazineItem.searchResultItem
            this.position = position

            // The light gray placeholder shows while the image loads and replaces any image left
            // from a recycled row.
            @Suppress("DEPRECATION")
            ImageManager
                    .createRequestBuilder(itemView.context)
                    .apply { placeholder(R.drawable.light_gray_box) }
                    .load(magazineItem.searchResultItem.imageURL)
                    .into(imageView)
            titleView.text = magazineItem.searchResultItem.title

            // A null author and an empty author both give null. Only a non-empty name is put into
            // the byline format string.
            val author = magazineItem.searchResultItem.magazineAuthor?.let {
                if (it.isNotEmpty()) {
                    it
                } else null
            }?.let {
                Formatter2.format(itemView.context.getString(R.string.toc_magazine_byline), it);
            }

            authorView.setTextAndVisibility(author)
            metricsView.setTextAndVisibility(magazineItem.searchResultItem.metricsDisplay)
        }
    }

    inner class StoryViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_story_item, parent, false)) {

        internal val adapter: SearchResultsAdapter get() = this@SearchResultsAdapter

        /**
         * Both fields are set in bind. The click opens the post only when both are non-null.
         */
        internal var storyItem: PostItem<FeedItem>? = null
        internal var section: Section? = null

        private val imageView: FLMediaView = itemView.findViewById(R.id.search_result_story_image_view)
        private val titleView: TextView = itemView.findViewById(R.id.search_result_story_title_text)
        private val attributionView: TextView = itemView.findViewById(R.id.search_result_story_attribution_text)

        init {
            itemView.setOnClickListener {
                val post = storyItem
                val postSection = section
                if (post != null && postSection != null) {
                    SectionItemNavigator.openItem(post, postSection, 0, itemView.activity, false, itemView, "main_search")
                }
            }
        }

        fun bind(storyItem: StoryResultItem, position: Int) {
            this.section = storyItem.section
            val postItem = storyItem.postItem
            titleView.text = postItem.title
            // Reset first, so that a post with no images keeps the gray box instead of the
            // previous row's image. Only the first image is loaded.
            imageView.setImageResource(R.drawable.light_gray_box)
            postItem.images?.firstOrNull()?.let { validImage ->
                @Suppress("DEPRECATION")
                ImageManager.createRequestBuilder(itemView.context)
                        .load(validImage)
                        .into(imageView)
            }

            // Must come before the attribution call below, which reads this.storyItem.
            this.storyItem = postItem

            val attributionTextColor = itemView.context.getColorCompat(R.color.gray_medium)
            val attribution = SectionCoverHelper.getAttributionText(itemView.context, section, this.storyItem?.legacyItem,
                    attributionTextColor, true, false, false)
            attributionView.setTextAndVisibility(attribution)

            // Binding the last item means the end of the list was reached
            if (position == items.size - 1) {
                // Posting defers the callback until binding is finished, so an owner that appends
                // rows does not notify the adapter while RecyclerView is still laying out.
                // Example: with 20 rows, binding position 19 triggers it. Only story rows run this
                // check.
                itemView.post { reachEndOfList.invoke() }
            }
        }
    }

    inner class GeneralViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_general_item, parent, false)) {

        private var generalItem: GeneralResultItem? = null

        private val imageView: FLMediaView = itemView.findViewById(R.id.search_result_general_image_view)
        private val titleView: UsernameTextView = itemView.findViewById(R.id.search_result_general_title_text)
        private val subtitleView: TextView = itemView.findViewById(R.id.search_result_general_subtitle_text)

        private var position: Int = 0

        init {
            itemView.setOnClickListener {
                generalItem?.let {
                    onItemClicked.invoke(position, it.searchResultItem)
                }
            }
        }

        fun bind(generalItem: GeneralResultItem, position: Int) {
            this.generalItem = generalItem
            this.position = position

            val resultItem = generalItem.searchResultItem
            // Favicon results use the smaller icon size; all others use the standard result image
            // size.
            val sizeId = if (resultItem.isFavicon) R.dimen.small_icon_size else R.dimen.search_result_item_image_size

            val imageViewSize = itemView.context.resources.getDimensionPixelSize(sizeId)
            // The existing params are changed and then assigned back. Assigning them makes the
            // view lay out again at the new size, which matters when a recycled holder switches
            // between the two sizes.
            imageView.layoutParams.also {
                it.height = imageViewSize
                it.width = imageViewSize
                imageView.layoutParams = it
            }

            // With no URL, the profile icon is set directly; otherwise the same icon serves as the
            // placeholder while the image loads.
            if (resultItem.imageURL != null) {
                ImageManager.createRequestBuilder(itemView.context)
                        .apply {
                            fit()
                            placeholder(R.drawable.icon_profile_down)
                        }
                        .load(resultItem.imageURL)
                        .into(imageView)
            } else {
                imageView.setImageResource(R.drawable.icon_profile_down)
            }

            titleView.text = resultItem.title
            titleView.setVerifiedType(resultItem.verifiedType)

            // Description is optional and is passed as is.
            subtitleView.setTextAndVisibility(resultItem.description)

        }
    }

    inner class MoreViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_more_item, parent, false)) {

        private var moreItem: MoreResultItem? = null
        private val textView: TextView = itemView.findViewById(R.id.search_result_more_item_text)
        private var position: Int = 0

        /**
         * The listener reads moreItem and position at click time, so it always acts on the last
         * bound row.
         */
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    moreItem?.let {
                        // A social row sends its target to seeMoreSocial and, if it has one, also
                        // its URL to onSocialMoreItemClicked. Other rows pass query and target to
                        // seeMoreSearch as the query and service.
                        if (it.isSocial) {
                            seeMoreSocial.invoke(it.target, position)
                            it.socialUrl?.let { socialURLString ->
                                onSocialMoreItemClicked.invoke(socialURLString)
                            }
                        } else {
                            seeMoreSearch.invoke(it.query, it.target, position)
                        }
                    }
                }
            })
        }

        fun bind(moreItem: MoreResultItem, position: Int) {
            this.moreItem = moreItem
            this.position = position

            // Social labels are shown unchanged; other labels are put into the see-all format
            // string.
            val label = if (moreItem.isSocial) {
                moreItem.label
            } else {
                Formatter2.format(itemView.context.resources.getString(R.string.see_all_search_results),
                        moreItem.label)
            }

            textView.text = label
        }
    }

    inner class MoreNavigateViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_more_item, parent, false)) {

        /**
         * Reuses the "more" row layout, but a click passes only navigateUrl to seeMoreNavigate.
         */
        private var navigateItem: MoreNavigateResultItem? = null
        private val textView: TextView = itemView.findViewById(R.id.search_result_more_item_text)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    navigateItem?.let {
                        seeMoreNavigate.invoke(it.navigateUrl)
                    }
                }
            })
        }

        /**
         * No position is stored, because seeMoreNavigate takes only the URL.
         */
        fun bind(moreItem: MoreNavigateResultItem) {
            this.navigateItem = moreItem
            val label = Formatter2.format(itemView.context.resources.getString(R.string.see_all_search_results),
                    moreItem.label)

            textView.text = label
        }
    }

    /**
     * A layout with no data, so nothing is bound.
     */
    private class NoResultsViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_no_results_item, parent, false)) {
        // No-op
    }

    private class LoadingViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_loading_view, parent, false)) {
        /**
         * The spinner is tinted and made visible once, when the holder is created, so it needs no
         * bind step.
         */
        init {
            // The FLBusyView found here is assigned to a ProgressBar variable, which compiles only
            // because FLBusyView is a ProgressBar subtype.
            val progressBar: ProgressBar = itemView.findViewById<FLBusyView>(R.id.search_result_loading_spinner)
            progressBar.indeterminateDrawable.colorFilter = ColorUtils.getColorFilter(parent.context, R.color.brand_red)
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates a fixed layout only; onBindViewHolder has no branch for this holder.
     */
    private class FetchingViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_fetching_item, parent, false))
}
