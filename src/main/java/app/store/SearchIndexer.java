/*
 * Holds the search service in a package-private field that IndexRunnable and MainHandler reach
 * through their owner chain, SearchIndexer to IndexRunnable to MainHandler.
 */
package app.store;

import android.os.Handler;
import android.os.HandlerThread;

import com.helpshift.support.C;
import com.helpshift.support.s;

import faq.search.SearchIndexCallback;

import java.util.ArrayList;

/**
 * Runs keyword searches through the search service and starts
 * indexing on a background thread.
 */
public class SearchIndexer implements SearchIndexCallback {
    s searchService;

    public SearchIndexer(s searchService) {
        this.searchService = searchService;
    }

    @Override
    public ArrayList search(String searchTerm) {
        // Returns the service's raw ArrayList for the term with mode C.a_2.KEYWORD_SEARCH.
        return this.searchService.a(searchTerm, C.a_2.KEYWORD_SEARCH);
    }

    @Override
    public void startIndexing() {
        // Each call creates and starts its own HandlerThread and posts one IndexRunnable to its
        // looper, so indexing runs off the caller's thread.
        HandlerThread handlerThread = new HandlerThread("HS-faqdm-index");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new IndexRunnable(this));
    }
}
