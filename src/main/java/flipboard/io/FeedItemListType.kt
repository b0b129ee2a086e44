/*
 * Type token that carries ArrayList<FeedItem> for decoding cached item lists.
 */
package flipboard.io

import json.store.JsonTypeToken
import flipboard.model.FeedItem

internal class FeedItemListType : JsonTypeToken<ArrayList<FeedItem>>()
