package flipboard.service

import app.json.JsonSerializationWrapper

class TrendingSearchesLoadCallback internal constructor(private val app: FlipboardManager) : ConfigSettingHolder.ResourceLoadListener {
  override fun onLoaded(name: String, data: ByteArray, onlyLoadingRelevantLanguage: Boolean) {
    app.trendingSearches = JsonSerializationWrapper.parse(data, StringListTypeToken()) ?: emptyList()
  }

  override fun onError(msg: String) {
    app.logger.warn("fail loading trendingSearches: %s", msg)
  }
}
