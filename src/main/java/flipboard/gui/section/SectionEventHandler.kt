package flipboard.gui.section

import app.util.DisplayUtils
import flipboard.gui.StatusToast
import flipboard.model.toValidItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Handler class for processing Section events that might affect the rendering on this page.
 */
internal class SectionEventHandler<T>(
        private val presenter: Paginator,
        private val fetchStartedFlag: Ref.BooleanRef)
    : Consumer<Section.FetchEvent>
{
    override fun accept(event: Section.FetchEvent) {
        PaginatorLogHolder.logger.debug("Got event of type ${event.javaClass.simpleName} for ${presenter.section.title}")
        when (event) {
        // This is just what it sounds like. We get it when a fresh fetch begins.
            is Section.FetchStartedEvent -> {
                presenter.addStartGroupIfMissing()
            }

            is Section.FetchProgressEvent -> {
                fetchStartedFlag.element = true
                if (!event.isComplete) {
                    synchronized(presenter) {
                        // Drop the end group while new items are coming in.
                        presenter.groups = presenter.groups.minusElement(getEndGroupOf(presenter))
                        setLoadingFromCache(presenter, presenter.hasRegularPage() || presenter.hasFavoriteCover())
                        presenter.similarArticleHandler.reset()
                        setUngroupedItems(presenter, emptyList())

                        // Add a start group to the beginning if one is no longer in place from a prior fetch.
                        presenter.addStartGroupIfMissing()

                        setAdsNeedInit(presenter, true)
                    }
                } else {
                    // Add a start group to the beginning if one is no longer in place from a prior fetch.
                    presenter.addStartGroupIfMissing()
                }
            }

            is Section.ItemFetchedEvent -> {
                val alreadyAdded = !getLoadingFromCache(presenter) && getGroupedItems(presenter).any { it.hasSameSourceUrl(event.item) }
                if (fetchStartedFlag.element) {
                    val userSession = FlipboardManager.instance.currentUser
                    if (!userSession.isItemHidden(event.item) && !alreadyAdded) {
                        val sourceID = event.item.dfpUnitId
                        val preferredLayoutStyle = event.item.groupRenderHints?.preferredLayoutStyle
                        if (!preferredLayoutStyle.isNullOrBlank() && !sourceID.isNullOrBlank()) {
                            if (isDfpCompanionToastOn(presenter)) {
                                presenter.activityProvider() ?.let {
                                    StatusToast.showProgressMessage(it, "Received sponsored collection with companion ad. Collection title "
                                            + event.item.title)
                                }
                            }
                            loadSponsoredCollection(presenter, sourceID, event)
                        } else {
                            onItemAdded(presenter, event.item)
                        }
                    }
                }
            }

            is Section.FetchErrorEvent -> {
                setLoadingFromCache(presenter, false)
            }

            is Section.FetchEndedEvent -> {
                if (!fetchStartedFlag.element) {
                    if (!event.isComplete) {
                        presenter.groups = listOf(getStartGroupOf(presenter))
                        setAdsNeedInit(presenter, true)
                    }

                    setUngroupedItems(presenter, presenter.section.items)
                    PaginatorLogHolder.logger.debug("Paginating at the end, because we missed the fetch_started")
                    loadMorePages(presenter)
                }
                if (presenter.isCollectionEnabled() && !presenter.hasFavoriteCover() && !getLoadingFromCache(presenter)) {
                    refreshFavoriteCoverOf(presenter, getUngroupedItems(presenter).isNotEmpty())
                }

                if (presenter.section.isFetchingCover()) {
                    loadMorePages(presenter, 1)
                    if (presenter.groups.contains(getStartGroupOf(presenter))) {
                        presenter.groups = presenter.groups.minusElement(getStartGroupOf(presenter))
                    }
                } else {
                    fetchMoreItems(presenter, getCurrentIndex(presenter))
                }

                val activity = presenter.activityProvider()
                val lastFeedItem = presenter.section.items.lastOrNull()
                val lastItem = lastFeedItem?.toValidItem()
                if (activity != null && lastItem != null && lastFeedItem?.preselected == true && !getWantsRefresh(presenter)) {
                    val section = presenter.section
                    setWantsRefresh(presenter, true)
                    DisplayUtils.post(ItemOpener(this, lastItem, section, activity))
                }
            }
        }
    }
}
