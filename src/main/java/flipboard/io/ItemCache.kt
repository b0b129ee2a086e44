/*
 * Keeps three on-disk JSON stores keyed by a section's remoteId: feed items, sidebar groups and
 * section meta. Each store is built by its initializer object the first time it is touched. Save
 * methods write a section's current data, and read methods return empty lists when nothing is
 * found. The observe methods run reads through RxJava on background schedulers. The clear method,
 * the save methods and readItemsFromDisk2 first pass a tag to deleteFromDisk.
 */
package flipboard.io

import app.util.DisplayUtils
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import io.reactivex.Observable
import flipboard.model.FeedItem
import flipboard.model.SidebarGroup
import flipboard.service.Config
import flipboard.service.Section

object ItemCache {

    /**
     * Built on first access by ItemCacheInitializer, which also creates its folder; Kotlin's lazy
     * synchronizes this first initialization by default.
     */
    private val itemPersister by lazy(ItemCacheInitializer)

    /**
     * Internal so that SidebarGroupsLoader can read from it.
     */
    internal val sidebarPersister by lazy(SidebarCacheInitializer)

    private val metaPersister by lazy(MetaCacheInitializer)

    @JvmStatic
    fun clear(section: Section?) {
        deleteFromDisk("ItemCache:clear")
        // With a null section only the trace happens; otherwise the section's entry is removed
        // from all three stores.
        section?.also {
            itemPersister.remove(it.remoteId)
            sidebarPersister.remove(it.remoteId)
            metaPersister.remove(it.remoteId)
        }
    }

    @JvmStatic
    fun clearAll() {
        itemPersister.clear()
        sidebarPersister.clear()
        metaPersister.clear()
    }

    @JvmStatic
    fun readItems(section: Section?): List<FeedItem> {
        return if (section == null) {
            ArrayList()
        } else {
            readItemsFromDisk2(section.remoteId)
        }
    }

    @JvmStatic
    fun observeItemsFromDisk(section: Section): Observable<List<FeedItem>> {
        // No observeOn step follows, so unlike observeSidebar the read runs and its list is
        // delivered on the thread chosen by subscribeOnIo.
        return Observable.just(section)
                .subscribeOnIo()
                .map(SectionItemsMapper)
    }

    @JvmStatic
    fun observeSidebar(section: Section): Observable<List<SidebarGroup>> {
        return Observable.just(section.remoteId)
                .map(SidebarGroupsLoader)
                .subscribeOnIo()
                .observeOnMainThread()
    }

    @JvmStatic
    fun saveMetaToDisk(section: Section?) {
        deleteFromDisk("ItemCache:saveMetaToDisk")
        section?.also {
            metaPersister.put(it.remoteId, it.meta)
        }
    }

    @JvmStatic
    fun saveSidebarToDisk(section: Section?) {
        deleteFromDisk("ItemCache:saveSidebarToDisk")
        section?.also {
            sidebarPersister.put(it.remoteId, it.sidebarGroupList)
        }
    }

    fun loadMeta(section: Section): Section.Meta? {
        return metaPersister.get(section.remoteId, Section.Meta::class.java)
    }

    @JvmStatic
    fun saveItemsToDisk(section: Section?, trim: Boolean) {
        deleteFromDisk("ItemCache:saveItemsToDisk")
        section?.also { sect ->
            val sectionItems = sect.items
            // An empty item list returns early and leaves any list saved earlier untouched.
            if (sectionItems.isEmpty()) {
                return
            }
            val maxSavedItemCount = Config.getConfig().MaxSavedItemCount
            val items: List<FeedItem> = if (trim) {
                // Trim example: with MaxSavedItemCount 5 and items plain, group of 3, plain,
                // plain, the running count goes 1, 4, 5, 6, so the first three are kept. takeWhile
                // stops at the first item that pushes the count past the limit, and a group whose
                // items are null counts as 1.
                var i = 0
                sectionItems.takeWhile {
                    i += if (it.isGroup()) {
                        it.items?.size ?: 1
                    } else {
                        1
                    }
                    i <= maxSavedItemCount
                }
            } else {
                sectionItems
            }
            itemPersister.put(sect.remoteId, items)
        }
    }

    @JvmStatic
    fun readItemsFromDisk2(s: String?): List<FeedItem> {
        deleteFromDisk("ItemCache:readItemsFromDisk")
        // A null id or a missing stored entry yields an empty list.
        return s?.let { itemPersister.get(it, FeedItemListType().type) } ?: emptyList()
    }

    /**
     * Only passes the tag to DisplayUtils.trace; any exception from tracing is swallowed so the
     * cache work goes on.
     */
    private fun deleteFromDisk(tag: String) {
        try {
            DisplayUtils.trace(tag)
        } catch (e: Exception) {
            // Tracing failures are ignored.
        }

    }
}
