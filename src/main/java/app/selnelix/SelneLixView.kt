/*
 * Builds a scrollable list of the user's sections as selectable sources and reports the selected
 * ones to sourcesUpdated. The init block snapshots sections into SourceItem objects held in
 * sources, which SourceAdapter reads by position; addSections prepends to that list. Selection
 * lives in each SourceItem's mutable selected flag, which SourceCheckListener flips and which is
 * read back whenever the selected subset is reported. Clicking the search field hands this view to
 * showSearch.
 */
package app.selnelix

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.resources.R
import app.util.setTextAndVisibility
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLMediaView
import flipboard.gui.FLTextView
import flipboard.gui.bindView
import flipboard.model.Image
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.ImageManager
import flipboard.util.activity

class SelneLixView(private val activity: FlipboardActivity,
                       val sourcesUpdated: (List<SourceItem>) -> Unit,
                       private val shouldHide: (Section) -> Boolean = NeverHide,
                       val showSearch: (SelneLixView) -> Unit) {
    val view: View = View.inflate(activity, R.layout.bag_board_sources, null)
    internal var sources: List<SourceItem>
    private val adapter: SourceAdapter

    init {
        // Cover stories and sections rejected by shouldHide are left out
        sources = FlipboardManager.instance.user.sections.filter { !it.isCoverStories && !shouldHide(it) }.map {
            // The image falls back from the cover item's image to topicImage2 to imageUrl wrapped
            // in an Image, and may end up null.
            val image = it.coverItem?.availableImage ?: it.topicImage2 ?: it.imageUrl?.let(::Image)
            // Items start unselected; magazine feeds are marked not visible, and a missing title
            // becomes Unknown.
            SourceItem(remoteId = it.remoteId, title = it.title ?: "Unknown", subtitle = it.subtitle, image = image, visible = !it.isMagazineFeed)
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.bag_board_sources_recyclerview)

        adapter = SourceAdapter(activity)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.activity)
        view.findViewById<View>(R.id.bag_board_search_field).setOnClickListener(SearchClickListener(this))
    }

    /**
     * The new section goes to the front, already selected, so the report after the refresh
     * includes it.
     */
    fun addSections(section: Section) {
        sources = listOf(section).map {
            val image = it.coverItem?.availableImage ?: it.topicImage2 ?: it.imageUrl?.let(::Image)
            SourceItem(remoteId = it.remoteId, title = it.title ?: "Unknown", subtitle = it.subtitle, image = image, visible = !it.isMagazineFeed, selected = true)
        } + sources
        // Redraws the whole list, since the item is added by replacing sources rather than at a
        // position.
        adapter.notifyDataSetChanged()
        sourcesUpdated(sources.filter { it.selected })
    }

    /**
     * Holds one row; its click listener is created once and reads whichever source was last bound.
     */
    inner class SourceViewHolder(private val activity: FlipboardActivity, parent: ViewGroup) : RecyclerView.ViewHolder(activity.layoutInflater.inflate(R.layout.bag_board_source, parent, false)) {
        val imageView: FLMediaView by bindView(R.id.bag_board_source_image)
        val titleView: FLTextView by bindView(R.id.bag_board_source_title)
        private val subtitleView: FLTextView  by bindView(R.id.bag_board_source_subtitle)
        internal val checkMarkView: View by bindView(R.id.bag_board_source_check)
        var source: SourceItem? = null
            private set

        init {
            itemView.setOnClickListener(SourceCheckListener(this, this@SelneLixView))
        }

        /**
         * A null source is stored but leaves the views showing the previous row's content.
         */
        fun bindSource(source: SourceItem?) {
            this.source = source
            source?.let {
                ImageManager.createRequestBuilder(activity)
                        .let { builder ->
                            if (it.image != null) {
                                builder.load(it.image)
                            } else {
                                // Items without an image show the configured default magazine
                                // image, with a gray placeholder while it loads.
                                builder.load(Config.getConfig().DefaultMagazineImageURLString)
                                       .apply { placeholder(R.color.gray40) }
                            }
                        }
                        .into(imageView)

                titleView.text = it.title
                subtitleView.setTextAndVisibility(it.subtitle)
                // INVISIBLE keeps the check mark's space, so the row layout does not shift when
                // selection changes.
                checkMarkView.visibility = if (it.selected) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    inner class SourceAdapter constructor(private val activity: FlipboardActivity) : RecyclerView.Adapter<SourceViewHolder>() {

        /**
         * Rows read sources at bind time, so a replaced list appears on the next bind.
         */
        override fun onBindViewHolder(holder: SourceViewHolder, position: Int) = holder.bindSource(sources[position])

        override fun getItemCount(): Int {
            return sources.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SourceViewHolder {
            return SourceViewHolder(activity, parent)
        }
    }
}
