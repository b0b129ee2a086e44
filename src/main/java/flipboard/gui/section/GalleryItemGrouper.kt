@file:JvmName("GalleryItemGrouper")

package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.model.FeedItemCustomizer

fun getGalleryKey(item: FeedItem): String? {
    if (item.customizer?.customizations?.itemRenderHints?.galleryId != null) {
        return item.customizer?.customizations?.itemRenderHints?.galleryId
    }
    if (item.customizer?.customizations?.itemRenderHints?.galleryTitle != null) {
        return item.customizer?.customizations?.itemRenderHints?.galleryTitle
    }
    return null
}

fun groupGalleryItems(item: FeedItem) {
    //Gets mixed list of items and gallery images, groups them into galleries
    val itemsList: ArrayList<FeedItem> = arrayListOf()
    val galleryIds: ArrayList<String?> = arrayListOf()
    val items = item.items
    items?.forEach {
        val key = getGalleryKey(it)
        if (!galleryIds.contains(key) ) {
            if (it.isImage && key != null) {
                //create a new item for the gallery
                val galleryFeedItem = FeedItem("album")
                //pass ad holder from original
                galleryFeedItem.adHolder = item.adHolder
                //Weve determined this item belongs to a gallery. Add all other images
                // that have the same galleryId
                val galleryList = items.filterTo(ArrayList()) { it.isImage && getGalleryKey(it) == key }
                //pass the list into the gallery item
                galleryFeedItem.items = galleryList
                galleryFeedItem.items?.forEach {
                    //Divide the layoutbox so its not all in each item
                    it.customizer?.customizations?.itemRenderHints?.let { renderHints ->
                        renderHints.galleryLayout = renderHints.galleryLayout?.filterIndexed { index, _ -> index == renderHints.galleryLayoutBoxIndex }?.toMutableList()
                    }
                    it.adHolder = item.adHolder
                }
                //we no longer need to check for this galleryId, add it to the list
                galleryIds.add(key)
                //add the album item to list
                itemsList.add(galleryFeedItem)
            } else {
                itemsList.add(it)
            }
        }
        if (it.isVideo) {
            //if we dont have a customizerUrl, use the item's H264 url
            if (item.customizerVideoUrl == null) {
                if (it.customizer == null) {
                    it.customizer = FeedItemCustomizer(it.h264URL,null,null)
                } else{
                    it.customizer?.url = it.h264URL
                }
            }
        }
    }
    //finished going through all items and galleries, assign list of items
    item.items = itemsList
}
