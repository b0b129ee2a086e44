// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// FAQ search and indexing (also named faq.search.SearchIndexCallback in the tree).
package sdk.core.faq.search;

import java.util.ArrayList;

public interface SearchIndexCallback {
    ArrayList search(String searchTerm);

    void startIndexing();
}
