/*
 * Holds a section's metadata as a JSON bean. It publishes itself on a shared relay whenever its
 * title changes, and keeps JSON fields that have no property in _more.
 */
package flipboard.model

import app.rx.EventRelay
import com.google.gson.annotations.SerializedName
import json.store.HasUnknownElements
import json.store.JsonBean

/**
 * Shared relay that receives every TocSection whose title is set to a different value.
 */
val sectionTitleBus = EventRelay<TocSection>()

/**
 * Knows about section title and related events
 */
class TocSection(remoteid: String) : JsonBean(), HasUnknownElements {
    var description: String? = null
    var title: String? = null
        set (value) {
            // Skipping equal values means that reassigning the same title emits no event.
            if (field == value) return
            field = value
            sectionTitleBus.emit(this)
        }

    @SerializedName("private")
    var _private: Boolean = false
    var userid: String? = null
    var image: Image? = null
    // Reads the url from image, and yields null when image is absent.
    var imageUrl: String?
        get() = image?.image
        set (value) {
            // Synthesizes a nested "image" object that only remembers the url
            image = Image(null, value, null, null, null)
        }
    var remoteid: String = remoteid
    var sectionTitle: String? = null

    var prominenceOverrideType: String? = null

    val version = -1

    var rootTopic: TopicInfo? = null
        private set

    var subsections: List<TopicInfo> = emptyList()

    // An explicit value wins. Otherwise a remoteid like "package/abc" reports "bundle", and any
    // other id gives null.
    var feedType: String? = null
        get() = field ?: tryGetFeedTypeFromRemoteId()

    val magazines: List<FeedSectionLink> = emptyList()

    var boardId: String? = null

    var tag: String? = null

    var isFollowingAuthor = false

    var isBlockingAuthor = false

    var service: String? = null

    var _more: Map<String, Any>? = null

    override fun getUnknownElements(): Map<String, Any>? = _more

    // Stores whatever map it is given, unchanged, as _more.
    override fun setUnknownElements(value: Map<String, Any>?) {
            _more = value
        }

    private fun tryGetFeedTypeFromRemoteId(): String? {
        return if (remoteid.startsWith(PACKAGE_FEED_PREFIX)) TYPE_BUNDLE else null
    }

    companion object {
        private const val PACKAGE_FEED_PREFIX = "package/"
        private const val TYPE_BUNDLE = "bundle"
    }
}
