/*
 * Shows a bottom sheet with the user's cover stories followed by their favorite sections, where
 * favorites can be dragged into a new order or opened for remove and personalize actions.
 * Construction wires the RecyclerView, adapter and ItemTouchHelper, and starts an IO fetch of
 * favorites that is delivered on the main thread to FavoritesSubscriber. updateSections rebuilds
 * the shared sections list that the adapter, view holders and drop handler all read. A drag moves
 * rows in that list through swapItems; the drop then sends the move to FavoritesManager behind a
 * progress dialog. dialog is assigned only by showDialog, so it must not be read before that call.
 */
package flipboard.gui.board

import android.app.Dialog
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.DimenResources
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.Formatter2
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ListDialogFragment
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.gui.dragdrop.ReorderCallback
import flipboard.io.FavoritesManager
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ImageManager
import flipboard.util.bindTo
import flipboard.util.activity

class FavoritesReorderDialog(internal val activity: FlipboardActivity, internal val navMethod: UsageEvent.MethodEventData) {
    /**
     * Backing list for the adapter: after updateSections, index 0 holds cover stories and the
     * favorites follow in the order given.
     */
    private val sections = mutableListOf<Section>()
    private val contentView = LayoutInflater.from(activity).inflate(LayoutResources.favorites_reorder_view, null)
    private val countTextView: TextView = contentView.findViewById(ViewIds.favorites_reorder_count)
    private val recyclerView: RecyclerView = contentView.findViewById(ViewIds.favorites_reorder_recycler_view)
    private val adapter = FavoritesReorderAdapter()
    internal val itemTouchHelper: ItemTouchHelper
    /**
     * Set on every handled drop and never reset in this class.
     */
    internal var hasChanged = false
    internal lateinit var dialog: Dialog

    init {
        recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        FavoritesManager.fetchFavorites()
                .subscribeOnIo()
                .observeOnMainThread()
                .subscribe(FavoritesSubscriber(this))
        // The adapter is the ReorderCallback listener, so its canDrag, swapItems and onItemDropped
        // handle the drag.
        itemTouchHelper = ItemTouchHelper(ReorderCallback(adapter, layoutManager, false))
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Replaces the whole list and prepends cover stories. The counter counts only non-dynamic
     * favorites against the configured maximum: 5 favorites with 1 dynamic feed gives 4.
     */
    internal fun updateSections(favoriteSections: List<Section>) {
        sections.clear()
        sections.add(FlipboardManager.instance.user.coverStories)
        sections.addAll(favoriteSections)
        adapter.notifyDataSetChanged()
        countTextView.text = Formatter2.format(activity.getString(StringIds.x_of_y),
                (favoriteSections.count { !it.meta2.dynamicFeed }),
                Config.getConfig().MaxFavoritesCount)
    }

    /**
     * dialog is assigned before the sheet is shown; the dismiss listener gets this object rather
     * than the dialog.
     */
    fun showDialog() {
        BottomSheetDialog(activity).apply {
            setContentView(contentView)
            setOnDismissListener(EditHomeDismissListener(this@FavoritesReorderDialog))
        }.also { dialog = it }.show()
    }

    inner class FavoritesReorderAdapter : RecyclerView.Adapter<FavoritesReorderAdapter.FavoritesReorderViewHolder>(), ReorderCallback.ReorderListener {
        val reorderDialog: FavoritesReorderDialog get() = this@FavoritesReorderDialog

        override fun onBindViewHolder(holder: FavoritesReorderViewHolder, position: Int) {
            holder.bindSection(sections[position])
        }

        /**
         * Cover stories and dynamic feeds bind with isEnabled false, so their rows cannot be
         * picked up.
         */
        override fun canDrag(viewHolder: RecyclerView.ViewHolder) =
                (viewHolder as FavoritesReorderViewHolder).isEnabled

        override fun onItemDropped(fromPosition: Int, viewHolder: RecyclerView.ViewHolder?, toPosition: Int, target: RecyclerView.ViewHolder?) {
            val progressDialogFragment = ProgressDialogFragment().apply { setMessageRes(StringIds.reordering_process) }
            progressDialogFragment.showForActivity(activity, "reordering")
            hasChanged = true
            // Positions are mapped into a list without cover stories and dynamic feeds, so the
            // move counts only reorderable favorites: with sections [cover, dynamic, a, b],
            // position 3 (b) becomes index 1.
            val dynamicOffset = sections.filter { !it.meta2.dynamicFeed && !it.isCoverStories }
            FavoritesManager.moveFavorite(dynamicOffset.indexOf(sections[fromPosition]), dynamicOffset.indexOf(sections[toPosition]))
                    .subscribeOnIo()
                    .observeOnMainThread()
                    .doFinally(HideDialogAction(progressDialogFragment))
                    .bindTo(activity)
                    .subscribe(UploadErrorSubscriber(this))
        }

        override fun onDragStateChanged(dragState: Int) {
            // Do nothing
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FavoritesReorderViewHolder(parent)

        override fun swapItems(draggedViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder) {
            val fromPosition = draggedViewHolder.adapterPosition
            val toPosition = targetViewHolder.adapterPosition
            // Removing first and then inserting at toPosition works in either direction: moving
            // from 2 to 4 in [c, a, b, d, e] gives [c, a, d, e, b]. notifyItemMoved keeps the rows
            // in step with the list.
            sections.add(toPosition, sections.removeAt(fromPosition))
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun getItemCount() = sections.size

        inner class FavoritesReorderViewHolder(parent: ViewGroup) :
                RecyclerView.ViewHolder(FavoritesReorderItemView(parent.context)) {

            private val reorderItemView: FavoritesReorderItemView
            val adapter: FavoritesReorderAdapter get() = this@FavoritesReorderAdapter

            var isEnabled = false
                private set

            /**
             * Holders start enabled and get their real state in bindSection.
             */
            init {
                reorderItemView = itemView as FavoritesReorderItemView
                itemView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        itemView.context.resources.getDimensionPixelOffset(DimenResources.favorites_reorder_item_height))
                isEnabled = true
            }

            fun showRemoveActionSheet(section: Section) {
                ListDialogFragment().apply {
                    setTitle(itemView.activity.resources.getString(StringIds.action_sheet_remove_from_home))
                    setPositiveText(StringIds.remove_button)
                    setNegativeText(StringIds.cancel_button)
                    setListener(AddToCarouselListener(this@FavoritesReorderViewHolder, section))
                }.showForActivity(itemView.activity, "remove_from_home")
            }

            /**
             * Every visibility and listener is set again on each bind because holders are recycled
             * between sections. A board feed that is not a board section gets the icon and the
             * personalize button.
             */
            fun bindSection(section: Section) {
                isEnabled = !section.isCoverStories && !section.meta2.dynamicFeed
                reorderItemView.removeButton.visibility = if (isEnabled) View.VISIBLE else View.GONE
                reorderItemView.reorderHandleView.visibility = if (isEnabled) View.VISIBLE else View.GONE
                val isBoardsSection = section.isBoardFeed && !section.isBoardSection
                reorderItemView.titleIconView.visibility = if (isBoardsSection) View.VISIBLE else View.GONE
                reorderItemView.personalizeButton.visibility = if (isBoardsSection) View.VISIBLE else View.GONE
                reorderItemView.titleTextView.text = section.title
                // Sections without a cover image load the configured default magazine image.
                val image = section.coverItem?.availableImage
                if (image != null) {
                    val request = ImageManager.createRequestBuilder(this@FavoritesReorderDialog.activity).load(image)
                    request.fitCenter()
                    request.into(reorderItemView.itemImageView)
                } else {
                    val request = ImageManager.createRequestBuilder(this@FavoritesReorderDialog.activity)
                            .load(Config.getConfig().DefaultMagazineImageURLString)
                    request.fitCenter()
                    request.into(reorderItemView.itemImageView)
                }
                reorderItemView.personalizeButton.setOnClickListener(PersonalizeClickListener(this, section))
                reorderItemView.removeButton.setOnClickListener(SectionOptionsClickListener(this, isBoardsSection, section))
                reorderItemView.reorderHandleView.setOnTouchListener(TouchDownListener(this))
            }
        }
    }
}
