/*
 * Parses the trending-searches resource as a list of strings, storing an empty list when parsing
 * yields null. A load error is only logged and leaves the list as it was.
 */
package flipboard.service

import json.store.JsonHelper

class TrendingSearchesLoadCallback internal constructor(private val app: FlipboardManager) : ConfigSettingHolder.ResourceLoadListener {
  override fun onLoaded(name: String, data: ByteArray, onlyLoadingRelevantLanguage: Boolean) {
    app.trendingSearches = JsonHelper.fromBytesRef(data, StringListTypeToken()) ?: emptyList()
  }

  override fun onError(msg: String) {
    app.logger.warn("fail loading trendingSearches: %s", msg)
  }
}
