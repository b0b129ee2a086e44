/*
 * Builds a vertical list of places to flip an item into: a header, the user's magazines except any
 * whose remoteid equals remoteId, a row for creating a magazine and, when no magazine is left,
 * three suggested magazines to create. The presenter owns both the item list and the RecyclerView,
 * and the inner adapter reads that list for its counts, view types and binding. Every change to
 * the list therefore has to be followed by notifyDataSetChanged. Once the first list is shown, the
 * user's community groups are fetched on an IO thread and appended on the main thread. Tapping a
 * magazine row hands that magazine to flipInTo, while the creation rows open
 * CreateCustomMagazineActivity.
 */
package flipboard.gui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.R
import app.rx.ImageSubscriber
import app.util.ColorUtils
import app.util.getColorCompat
import app.util.observeOnMainThread
import android.support.v4.content.ContextCompat
import flipboard.activities.FlipboardActivity
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.model.Magazine
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.util.ImageManager
import flipboard.util.bindTo
import flipboard.util.activity
import io.reactivex.schedulers.Schedulers

class FlipUIPresenter(internal val activity: FlipboardActivity, remoteId: String?, private val flipInTo: (Magazine) -> Unit) {
    internal val adapter = FlipUIAdapter()
    private var items: List<FlipUIItemView>

    /**
     * Gives items a value before contentView attaches the adapter that reads it; the real list is
     * assigned in the later init block.
     */
    init {
        items = emptyList()
    }

    /** Replaces the listed items (call [FlipUIAdapter.notifyDataSetChanged] after). */
    internal fun setItems(items: List<FlipUIItemView>) {
        this.items = items
    }

    val contentView: RecyclerView = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        adapter = this@FlipUIPresenter.adapter
    }

    init {
        val itemList = buildList<FlipUIItemView> {
            add(FlipUIItemView.FlipUIHeader(activity.resources.getString(R.string.magazines)))
            // The filter uses Kotlin ==, so a null remoteId drops only the magazines whose
            // remoteid is also null.
            val availableMagazines = FlipboardManager.instance.user.allMagazines.filter { magazine -> magazine.remoteid != remoteId }
            addAll(availableMagazines.map { FlipUIItemView.FlipUIItem(it) })
            add(FlipUIItemView.FlipUICreateMagazine(remoteId))

            // Example: a user whose only magazine matches remoteId ends up with an empty
            // availableMagazines. The list then holds the header, the create row, the suggestions
            // header and three suggestions, six rows in all.
            if (availableMagazines.isEmpty()) {
                add(FlipUIItemView.FlipUIHeader(activity.getString(R.string.suggested_magazines_to_make)))
                add(FlipUIItemView.FlipUICreateSuggestedMagazine(R.string.read_later, R.color.toc_tile_placeholder_1, MagazineVisibility.privateMagazine, remoteId))
                add(FlipUIItemView.FlipUICreateSuggestedMagazine(R.string.travel_ideas_magazine, R.color.toc_tile_placeholder_2, MagazineVisibility.publicMagazine, remoteId))
                add(FlipUIItemView.FlipUICreateSuggestedMagazine(R.string.recipes_magazine, R.color.toc_tile_placeholder_3, MagazineVisibility.publicMagazine, remoteId))
            }
        }
        items = itemList

        // The adapter was created before this list existed, so it must be told that items changed.
        adapter.notifyDataSetChanged()

        // Each emission rebuilds items from itemList, the list built above, and not from the
        // current items. Community rows are therefore appended once after the create or suggestion
        // rows and never pile up across emissions. Communities matching remoteId are dropped the
        // same way.
        FlipboardManager.instance.flapClient2.client.getUserCommunityGroups(FlipboardManager.instance.user.uid)
                .subscribeOn(Schedulers.io())
                .bindTo(contentView)
                .observeOnMainThread()
                .doOnNext { communityListResult ->
                    // Append the community magazines the item can also be flipped into
                    items = itemList + communityListResult.communities
                            .filter { magazine -> magazine.remoteid != remoteId }
                            .map { FlipUIItemView.FlipUIItem(it) }
                    adapter.notifyDataSetChanged()
                }
                .subscribe(ImageSubscriber())
    }

    /**
     * The viewType numbers 0 to 3 are the keys that onCreateViewHolder switches on. A new subclass
     * needs its own number and a matching branch there, because any unmatched number falls through
     * to FlipItemViewHolder.
     */
    sealed class FlipUIItemView(val viewType: Int) {
        class FlipUIHeader(val title: String) : FlipUIItemView(0)
        class FlipUICreateMagazine(val remoteId: String?) : FlipUIItemView(1)
        class FlipUICreateSuggestedMagazine(
                val titleResId: Int,
                val imageResId: Int,
                val magazineVisibility: MagazineVisibility,
                val remoteId: String?
        ) : FlipUIItemView(2)

        class FlipUIItem(val magazine: Magazine) : FlipUIItemView(3)
    }

    inner class FlipUIAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size
        override fun getItemViewType(position: Int) = items[position].viewType

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The casts hold only because onCreateViewHolder picks each holder class from the same
            // viewType; a mismatch would throw ClassCastException.
            when (holder) {
                is HeaderViewHolder -> holder.bind(items[position] as FlipUIItemView.FlipUIHeader)
                is CreateMagazineViewHolder -> holder.bind(items[position] as FlipUIItemView.FlipUICreateMagazine)
                is SuggestedMagazineViewHolder -> holder.bind(items[position] as FlipUIItemView.FlipUICreateSuggestedMagazine)
                is FlipItemViewHolder -> holder.bind(items[position] as FlipUIItemView.FlipUIItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                0 -> HeaderViewHolder(parent)
                1 -> CreateMagazineViewHolder(parent)
                2 -> SuggestedMagazineViewHolder(parent)
                else -> FlipItemViewHolder(parent, flipInTo)
            }
        }
    }

    private class HeaderViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.flip_ui_header, parent, false)) {
        private val headerTextView: TextView by bindView(R.id.flip_ui_header_text)

        fun bind(header: FlipUIItemView.FlipUIHeader) {
            headerTextView.text = header.title
        }
    }

    class CreateMagazineViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.flip_ui_item, parent, false)) {
        private val titleTextView: TextView by bindView(R.id.flip_ui_item_title)
        private val descriptionTextView: TextView by bindView(R.id.flip_ui_item_description)
        private val imageView: ImageView by bindView(R.id.flip_ui_item_image)
        private var title: String? = null

        /**
         * The icon, texts and click listener are the same for every create row, so they are set
         * once here; only title changes in bind.
         */
        init {
            val context = itemView.activity
            imageView.apply {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_badge_add))
                setColorFilter(ColorUtils.getColorFilter(context, R.color.brand_red))
                setBackgroundResource(R.drawable.create_magazine_background)
            }
            titleTextView.text = context.getString(R.string.create_new_magazine)
            descriptionTextView.text = context.getString(R.string.make_a_magazine_for_collecting_title)

            // The listener reads title when tapped, so it sends the remoteId from the latest bind
            // as sectionId, even after the holder has been recycled.
            itemView.setOnClickListener {
                CreateCustomMagazineActivity.launch(context, CreateCustomMagazineActivity.MagazineType.Magazine, false, "flip_ui", REQUEST_CREATE_MAGAZINE, sectionId = title)
            }
        }

        fun bind(magazineCreateItem: FlipUIItemView.FlipUICreateMagazine) {
            title = magazineCreateItem.remoteId
        }
    }

    class SuggestedMagazineViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.flip_ui_item, parent, false)) {
        private val titleTextView: TextView by bindView(R.id.flip_ui_item_title)
        private val descriptionTextView: TextView by bindView(R.id.flip_ui_item_description)
        private val imageView: ImageView by bindView(R.id.flip_ui_item_image)
        private var title: String? = null
        private var visibility: MagazineVisibility? = null
        private var remoteId: String? = null

        init {
            // Suggestion rows show only a title, so the description stays hidden for the holder's
            // whole life.
            descriptionTextView.visibility = View.GONE
            // The listener reads the fields at tap time, so the prefilled values come from the
            // most recent bind.
            itemView.setOnClickListener {
                CreateCustomMagazineActivity.launch(itemView.activity, CreateCustomMagazineActivity.MagazineType.Magazine, false, "flip_ui", REQUEST_CREATE_MAGAZINE,
                        sectionId = remoteId, prefillTitle = title, prefillVisibility = visibility)
            }
        }

        fun bind(suggestedMagazineCreateItem: FlipUIItemView.FlipUICreateSuggestedMagazine) {
            imageView.setBackgroundResource(suggestedMagazineCreateItem.imageResId)
            // The resolved string is kept so that a tap prefills the same title the row shows.
            title = itemView.context.getString(suggestedMagazineCreateItem.titleResId)
            titleTextView.text = title
            visibility = suggestedMagazineCreateItem.magazineVisibility
            remoteId = suggestedMagazineCreateItem.remoteId
        }
    }

    class FlipItemViewHolder(parent: ViewGroup, private val flipInTo: (Magazine) -> Unit) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.flip_ui_item, parent, false)) {
        private val titleTextView: TextView by bindView(R.id.flip_ui_item_title)
        private val descriptionTextView: TextView by bindView(R.id.flip_ui_item_description)
        private val backgroundImageView: ImageView by bindView(R.id.flip_ui_item_image)

        fun bind(flipUIItem: FlipUIItemView.FlipUIItem) {
            val context = itemView.activity
            val magazine = flipUIItem.magazine
            titleTextView.text = magazine.title
            descriptionTextView.text = magazine.magazineVisibility.toString()
            // The dark brand colour fills the view until the image loads, or for good if it never
            // does.
            backgroundImageView.setBackgroundColor(context.getColorCompat(R.color.brand_red_dark))
            ImageManager.createRequestBuilder(context)
                    .load(magazine.image)
                    .into(backgroundImageView)

            // A new listener is set on every bind so that a recycled holder flips into its current
            // magazine and not an earlier one.
            itemView.setOnClickListener {
                flipInTo(magazine)
            }
        }
    }

    /**
     * Both creation holders pass this code when they launch CreateCustomMagazineActivity.
     */
    companion object {
        /** The request code the magazine-creation screen answers with. */
        private const val REQUEST_CREATE_MAGAZINE = 7738
    }
}
