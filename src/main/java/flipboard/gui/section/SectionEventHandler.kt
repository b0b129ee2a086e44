/*
 * Applies a section's fetch events to the paginator's groups and items. The caller passes in a
 * boolean holder that records whether a progress event has arrived. Fetched items are only added
 * once that flag is set. The end event checks the same flag to decide whether to rebuild the page
 * from the section's items. Sponsored items go through loadSponsoredCollection, which adds the
 * item and later adds its companion ad on the main thread. When a progress event is still
 * incomplete, the changes to the paginator's state are made while holding a lock on the presenter.
 */
package flipboard.gui.section

import app.util.DisplayUtils
import app.util.observeOnMainThread
import flipboard.gui.StatusToast
import flipboard.model.toValidItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.NativeAdHelper
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Handler class for processing Section events that might affect the rendering on this page.
 */
internal class SectionEventHandler<T>(
        val presenter: Paginator,
        private val fetchStartedFlag: Ref.BooleanRef)
    : Consumer<Section.FetchEvent>
{
    override fun accept(event: Section.FetchEvent) {
        PaginatorLogHolder.logger.debug("Got event of type ${event.javaClass.simpleName} for ${presenter.section.title}")
        when (event) {
        // This is just what it sounds like. We get it when a fresh fetch begins.
            is Section.FetchEvent.FetchStartedEvent -> {
                presenter.addLoadingGroup()
            }

            is Section.FetchEvent.FetchProgressEvent -> {
                // Setting this lets later ItemFetchedEvents add their items, and stops
                // FetchEndedEvent from running its catch-up rebuild.
                fetchStartedFlag.element = true
                if (!event.isComplete) {
                    synchronized(presenter) {
                        // Drop the end group while new items are coming in.
                        presenter.groups = presenter.groups.minusElement(presenter.endGroup)
                        // This flag is true when a regular page or a favorite cover is already
                        // shown. While it stays true, the duplicate-URL check for fetched items is
                        // skipped.
                        presenter.loadingFromCache = presenter.hasRegularPage || presenter.hasFavoriteCover
                        presenter.similarArticleHandler.clearSeenItems()
                        // Clears the ungrouped items so the incoming fetch fills them again from
                        // scratch.
                        presenter.updateUngroupedItems(emptyList())

                        // Add a start group to the beginning if one is no longer in place from a prior fetch.
                        presenter.addLoadingGroup()

                        presenter.adsNeedInit = true
                    }
                } else {
                    // Add a start group to the beginning if one is no longer in place from a prior fetch.
                    presenter.addLoadingGroup()
                }
            }

            is Section.FetchEvent.ItemFetchedEvent -> {
                // An item counts as a duplicate when it shares a source URL with an item that is
                // already grouped. This only applies when not loading from cache, so with
                // loadingFromCache true, alreadyAdded is always false.
                val alreadyAdded = !presenter.loadingFromCache && presenter.groupedItems.any { it.hasSameSourceUrl(event.item) }
                if (fetchStartedFlag.element) {
                    val userSession = FlipboardManager.instance.currentUser
                    if (!userSession.isItemHidden(event.item) && !alreadyAdded) {
                        val sourceID = event.item.dfpUnitId
                        val preferredLayoutStyle = event.item.groupRenderHints?.preferredLayoutStyle
                        // An item is treated as sponsored only when both the layout style and the
                        // DFP unit id are non-blank. Any other item goes straight to addItem.
                        if (!preferredLayoutStyle.isNullOrBlank() && !sourceID.isNullOrBlank()) {
                            if (presenter.isCompanionToastEnabled()) {
                                presenter.getActivity() ?.let {
                                    StatusToast.showProgressMessage(it, "Received sponsored collection with companion ad. Collection title "
                                            + event.item.title)
                                }
                            }
                            loadSponsoredCollection(presenter, sourceID, event)
                        } else {
                            presenter.addItem(event.item)
                        }
                    }
                }
            }

            is Section.FetchEvent.FetchErrorEvent -> {
                presenter.loadingFromCache = false
            }

            is Section.FetchEvent.FetchEndedEvent -> {
                // If no progress event was seen, the page catches up here. On an incomplete fetch
                // the groups are reset to just the start group. Then every section item is taken
                // as ungrouped and pagination starts.
                if (!fetchStartedFlag.element) {
                    if (!event.isComplete) {
                        presenter.groups = listOf(presenter.startGroup)
                        presenter.adsNeedInit = true
                    }

                    presenter.updateUngroupedItems(presenter.section.items)
                    PaginatorLogHolder.logger.debug("Paginating at the end, because we missed the fetch_started")
                    presenter.loadMorePages()
                }
                if (presenter.collectionsEnabled && !presenter.hasFavoriteCover && !presenter.loadingFromCache) {
                    presenter.refreshFavoriteCover(presenter.ungroupedItems.isNotEmpty())
                }

                // While the cover is being fetched, one more page is loaded and the start group is
                // removed. Otherwise more items are fetched relative to the current index.
                if (presenter.section.isFetchingCover()) {
                    presenter.loadMorePages(1)
                    if (presenter.groups.contains(presenter.startGroup)) {
                        presenter.groups = presenter.groups.minusElement(presenter.startGroup)
                    }
                } else {
                    presenter.fetchMoreIfNeeded(presenter.currentIndex)
                }

                val activity = presenter.getActivity()
                val lastFeedItem = presenter.section.items.lastOrNull()
                val lastItem = lastFeedItem?.toValidItem()
                // The last item is opened only when it is preselected, converts to a valid item,
                // an activity exists, and no refresh is pending. Setting wantsRefresh first stops
                // later end events from posting it again.
                if (activity != null && lastItem != null && lastFeedItem?.preselected == true && !presenter.wantsRefresh) {
                    val section = presenter.section
                    presenter.wantsRefresh = true
                    DisplayUtils.post(ItemOpener(this, lastItem, section, activity))
                }
            }
        }
    }

    /**
     * A sponsored collection: its items go in as usual, and its companion ad (DFP unit [sourceID]) is recorded on
     * the page after them and its item follows them once it loaded.
     */
    private fun loadSponsoredCollection(presenter: Paginator, sourceID: String, event: Section.FetchEvent.ItemFetchedEvent) {
        presenter.addItem(event.item)
        // The request gets the group count at call time. The ad's page is set from the group count
        // when the callback runs, so it comes after any groups added in between.
        NativeAdHelper.handleDfpRedirectAd(presenter.section, sourceID, 0, presenter.groups.size)
                .observeOnMainThread()
                .subscribe({ placement ->
                    val ad = placement.ad ?: return@subscribe
                    ad.page = presenter.groups.size
                    presenter.adManager.showAd(placement)
                    ad.item?.let { presenter.addItem(it) }
                }, { e -> PaginatorLogHolder.logger.debug("No companion ad for ${event.item.title}: $e") })
    }
}
