// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// FAQ search under the name app/store/SearchIndexer imports (same interface as sdk.core.faq.search.SearchIndexCallback).
package faq.search;

public interface SearchIndexCallback extends sdk.core.faq.search.SearchIndexCallback {
}
