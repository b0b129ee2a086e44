/*
 * Keeps a list of image-bearing feed items for one section and pushes it to the medium and small
 * home-screen widgets bound to that section. When constructed, and only if the current user has
 * sections, it subscribes this updater to the section's item event bus and to its item stream on
 * the main thread, then requests a feed update. refreshImageItems reloads, filters and flattens
 * the items, then broadcasts ACTION_SHOW_ITEMS. Calling dispose releases the subscriptions.
 */
package flipboard.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.util.observeOnMainThread
import app.util.rx.ObserverAdapter
import flipboard.model.FeedItem
import flipboard.service.FeedItemHelper
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.Logger
import io.reactivex.disposables.Disposable

class SectionWidgetUpdater(private val context: Context, section: Section) {

    var section: Section = section
        private set
    var imageItems: List<FeedItem> = emptyList()
        private set

    private val widgetData: Logger = FlipboardWidgetManager.instance.log
    private val subscriptions = mutableListOf<Disposable>()
    private var updating = false

    /**
     * If the user has no sections, nothing is subscribed, no update is requested, and imageItems
     * stays empty until refreshImageItems runs.
     */
    init {
        if (FlipboardManager.currentInstance.currentUser.hasSections()) {
            val subscription = section.itemEventBus
                    .events()
                    .doOnNext(SectionEventConsumer(this))
                    .subscribeWith(ObserverAdapter())
            subscriptions.add(subscription)

            FeedUpdater.updateFeed(section, true)

            subscriptions.add(section.observeItems()
                    .observeOnMainThread()
                    .doOnNext(ImageItemsConsumer(this))
                    .subscribeWith(ObserverAdapter()))
        }
    }

    fun dispose() {
        subscriptions.forEach { it.dispose() }
    }

    fun refreshImageItems() {
        section.loadItems()
        // A top-level item must be eligible. A group with non-null children is replaced by those
        // children that are eligible and have an image, and other items pass through unchanged.
        // For example, a group of three children where one is hidden and one has no image adds one
        // item.
        imageItems = section.items.filter { it.isEligibleItem() }.flatMap {
            if (it.isGroup() && it.items != null) {
                it.items.filter {
                    it.isEligibleItem() && it.availableImage != null
                }
            } else {
                listOf(it)
            }
        }.filter {
            it.availableImage != null
        }
        notifyWidgets(HomeWidget.Action.ACTION_SHOW_ITEMS.name)
    }

    /**
     * nsfw must be exactly 0, so any other value excludes the item.
     */
    private fun FeedItem.isEligibleItem() = FeedItemHelper.isValidItem(this) &&
            !FlipboardManager.currentInstance.currentUser.isItemHidden(this) &&
            !isStoryBoard && !isAlbum && nsfw == 0

    private fun notifyWidgets(action: String) {
        broadcastToClass(FlipboardWidgetMedium::class.java, action)
        broadcastToClass(FlipboardWidgetSmall::class.java, action)
    }

    // Send broadcast only to widgets using this section
    private fun broadcastToClass(clazz: Class<*>, action: String) {
        val appWidgets = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, clazz.name))
        // A widget id is kept only when its stored section id equals this section's remoteId, so
        // widgets showing other sections get no broadcast.
        val relevantIds = appWidgets.filter { FlipboardWidgetManager.instance.getSectionId(context, it) == section.remoteId }.toIntArray()
        if (relevantIds.isNotEmpty()) {
            val intent = Intent(context, clazz)
            intent.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, relevantIds)
            intent.action = action
            context.sendBroadcast(intent)
        }
    }
}
