/*
 * JSON bean wrapping a nullable, mutable list of feed items named stream.
 */
package flipboard.model

import json.store.JsonBean

class FeedItemStream(
        val stream: MutableList<FeedItem>?) : JsonBean()
